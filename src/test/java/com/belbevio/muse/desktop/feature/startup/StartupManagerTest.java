package com.belbevio.muse.desktop.feature.startup;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


/** The launch screen drives StartupManager: the login to the cloud, then the websocket. */
@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {
    private RunningProgram program;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // The host binds the local server's service as Android would: the service's own binder.
        program = new RunningProgram().hostMlsService();
    }

    @After
    public void tearDown() throws Exception {
        RunningProgram.closeTheProgramsSocket(((BaseFragment) program.activity.getSupportFragmentManager().getFragments().get(0))
                .getViewModel(RoomViewModel.class));
        RunningProgram.stop();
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
        program.cloudUp(cloud -> { }).launch();

        // The websocket opens only after an OK login, under the box's device id.
        assertTrue(waitFor(() -> !program.socket.connected().isEmpty(), 15000));
        assertEquals(AppConfig.getDeviceId(), program.socket.connected().get(0));
        assertTrue(CommonConfig.webSocketConnected);

        RoomViewModel room = ((BaseFragment) program.activity.getSupportFragmentManager().getFragments().get(0))
                .getViewModel(RoomViewModel.class);
        assertEquals(1, program.socket.push("{\"cmd\":\"add_media\",\"media_id\":\"7122199\",\"id\":\"q1\",\"media_type\":1,"
                + "\"media_name\":\"晴天的风\",\"singers\":\"[]\"}"));
        assertTrue(waitFor(() -> queued(room, "7122199"), 10000));
    }

    @Test
    public void aRefusedLoginIsTriedAgain() throws Exception {
        // The cloud is not up yet: the first login is refused and the websocket stays shut.
        program.launch();
        assertTrue(waitFor(() -> false, 2000) || program.socket.connected().isEmpty());

        program.cloudUp(cloud -> { });
        assertTrue(waitFor(() -> !program.socket.connected().isEmpty(), 15000));
    }
}
