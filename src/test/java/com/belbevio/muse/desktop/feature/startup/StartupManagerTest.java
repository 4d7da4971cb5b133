package com.belbevio.muse.desktop.feature.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.viewmodel.RoomViewModelTest;
import com.belbevio.muse.localserver.MlsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.cloud.CloudSocket;
import standin.mls.MlsServer;

/** The launch screen drives StartupManager: the login to the cloud, then the websocket. */
@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {
    private final CloudServer cloud = new CloudServer(CloudServer.PORT);
    private CloudSocket socket;
    private ActivityController<MainActivity> launch;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        socket = new CloudSocket(CloudSocket.PORT).begin();
        // The host binds the local server's service as Android would: the service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MlsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                Robolectric.buildService(MlsService.class, bind).create().get().onBind(bind));
    }

    @After
    public void tearDown() throws Exception {
        RoomViewModelTest.closeTheProgramsSocket(((BaseFragment) launch.get().getSupportFragmentManager().getFragments().get(0))
                .getViewModel(RoomViewModel.class));
        MlsServer.stopRunning();
        socket.stop();
        cloud.stop();
    }

    private static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
        return done.getAsBoolean();
    }

    private static boolean queued(RoomViewModel room, String mediaId) {
        for (Media media : room.getPlaylist()) {
            if (mediaId.equals(media.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBoxLogsInOpensTheSocketAndAPushedOrderJoinsTheQueue() throws Exception {
        cloud.begin();
        launch = Robolectric.buildActivity(MainActivity.class).setup();

        // The websocket opens only after an OK login, under the box's device id.
        assertTrue(waitFor(() -> !socket.connected().isEmpty(), 15));
        assertEquals(AppConfig.getDeviceId(), socket.connected().get(0));
        assertTrue(CommonConfig.webSocketConnected);

        RoomViewModel room = ((BaseFragment) launch.get().getSupportFragmentManager().getFragments().get(0))
                .getViewModel(RoomViewModel.class);
        assertEquals(1, socket.push("{\"cmd\":\"add_media\",\"media_id\":\"7122199\",\"id\":\"q1\",\"media_type\":1,"
                + "\"media_name\":\"晴天的风\",\"singers\":\"[]\"}"));
        assertTrue(waitFor(() -> queued(room, "7122199"), 10));
    }

    @Test
    public void aRefusedLoginIsTriedAgain() throws Exception {
        // The cloud is not up yet: the first login is refused and the websocket stays shut.
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> false, 2) || socket.connected().isEmpty());

        cloud.begin();
        assertTrue(waitFor(() -> !socket.connected().isEmpty(), 15));
    }
}
