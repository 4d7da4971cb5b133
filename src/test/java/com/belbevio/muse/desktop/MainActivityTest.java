package com.belbevio.muse.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private RunningProgram program;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        program = new RunningProgram().cloudUp(cloud -> { });
    }

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void theLaunchReachesTheMainScreenWithItsHomePage() throws Exception {
        program.hostMlsService().launch();

        assertTrue(program.reachesMainScreen(30000));
        // Resumed is not yet visible, so half a second more looper time passes before the
        // visibility checks.
        RunningProgram.idle(500);
        assertTrue(program.find(OttMainFragment.class).isVisible());
        assertTrue(program.find(OttHomePagerFragment.class).isVisible());
        assertNull(program.find(OttLaunchFragment.class));
    }

    /**
     * The local server is bound but does not answer the launch screen's box update with the box:
     * it reports its song database broken. The launch screen shows its repair dialog and stays.
     */
    @Test
    public void aBrokenLocalServerKeepsTheLaunchScreenWithItsRepairDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The quiet binder registers listeners but sends nothing, so only the mock server's answer
        // steers the launch.
        RunningProgram.hostQuietMlsService();
        try (MockWebServer broken = new MockWebServer()) {
            broken.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request, whatever its path, gets this same error body.
                    return new MockResponse().setBody("{\"errcode\":20000009,\"errmsg\":\"db broken\",\"errmsg_args\":[]}");
                }
            });
            // The try-with-resources block shuts this server down, freeing port 8150 even if an
            // assertion fails.
            broken.start(InetAddress.getByName("127.0.0.1"), 8150);
            program.launch();

            assertTrue(RunningProgram.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing(), 30000));
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            assertEquals(app.getString(R.string.db_broken_need_to_repair), message.getText().toString());
            // Another second of idling, so a late switch to the main screen would show in the
            // checks below.
            RunningProgram.idle(1000);
            assertNotNull(program.find(OttLaunchFragment.class));
            assertNull(program.find(OttMainFragment.class));
        }
    }
}
