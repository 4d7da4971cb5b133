package com.belbevio.muse.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.localserver.MlsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.cloud.CloudServer;
import standin.cloud.CloudSocket;
import standin.mls.MlsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CloudServer cloud;
    private CloudSocket socket;
    private static ServiceController<MlsService> mls;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        mls = null;
        socket = new CloudSocket(CloudSocket.PORT).begin();
        cloud = new CloudServer(CloudServer.PORT);
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    @After
    public void tearDown() {
        cloud.stop();
        socket.stop();
        MlsServer.stopRunning();
    }

    /** Runs MlsService as the host does: the app's binds reach its binder, its start intents reach onStartCommand. */
    static void hostMlsService() {
        Application app = RuntimeEnvironment.getApplication();
        mls = Robolectric.buildService(MlsService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                mls.get().onBind(new Intent(app, MlsService.class)));
    }

    private static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (mls != null && MlsService.class.getName().equals(intent.getComponent().getClassName())) {
                mls.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theLaunchReachesTheMainScreenWithItsHomePage() throws Exception {
        hostMlsService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        assertTrue(runUntil(() -> {
            Fragment home = find(fm, OttHomePagerFragment.class);
            return home != null && home.isResumed();
        }, 30000));
        runUntil(() -> false, 500);
        assertTrue(find(fm, OttMainFragment.class).isVisible());
        assertTrue(find(fm, OttHomePagerFragment.class).isVisible());
        assertNull(find(fm, OttLaunchFragment.class));
    }

    /**
     * The local server is bound but does not answer the launch screen's box update with the box:
     * it reports its song database broken. The launch screen shows its repair dialog and stays.
     */
    @Test
    public void aBrokenLocalServerKeepsTheLaunchScreenWithItsRepairDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                new MlsService2.Stub() {
                    @Override
                    public void registerListener(ServiceEventListener2 listener) {
                    }

                    @Override
                    public void unregisterListener(ServiceEventListener2 listener) {
                    }
                });
        try (MockWebServer broken = new MockWebServer()) {
            broken.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody("{\"errcode\":20000009,\"errmsg\":\"db broken\",\"errmsg_args\":[]}");
                }
            });
            broken.start(InetAddress.getByName("127.0.0.1"), 8150);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 30000));
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            assertEquals(app.getString(R.string.db_broken_need_to_repair), message.getText().toString());
            runUntil(() -> false, 1000);
            assertNotNull(find(activity.getSupportFragmentManager(), OttLaunchFragment.class));
            assertNull(find(activity.getSupportFragmentManager(), OttMainFragment.class));
        }
    }
}
