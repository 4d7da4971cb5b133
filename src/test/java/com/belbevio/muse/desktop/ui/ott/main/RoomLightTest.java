/*
 * Turns on light control, launches the whole program and waits until the store's mute light is
 * known. It then orders a song, pauses it and checks that the light changes to the store's pause
 * code "3". It resumes the song, mutes it and checks for the mute code "5". The light-control flag
 * is static, so tearDown turns it off again for later tests.
 */
package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's lights follow the song: the light codes come from the store's play-control config that the launch fetches. */
@RunWith(RobolectricTestRunner.class)
public class RoomLightTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);

    @After
    public void tearDown() {
        RunningProgram.stop();
        AppConfig.config.ui.lightCtrl = false;
    }

    @Test
    public void pauseAndMuteSwitchToTheStoresLights() throws Exception {
        // A box that controls the room's lights.
        AppConfig.config.ui.lightCtrl = true;
        program.startWhole();
        // The cloud stand-in's store: pause 3, mute 5.
        RunningProgram.waitFor(() -> program.main.lightCtrl.hasMuteLight());
        program.order("7301015", "月光小路", 20);
        program.waitFor(() -> program.playback.isVideoPlaying());

        // The first call pauses the playing video.
        program.playback.resumeVideo();
        program.waitFor(() -> "3".equals(program.main.lightCtrl.getCurrentLight()));
        assertEquals("3", program.main.lightCtrl.getCurrentLight());

        // The second call resumes it; the mute comes only once playback is back, so the change to
        // "5" follows the mute and not the pause.
        program.playback.resumeVideo();
        program.waitFor(() -> program.playback.isVideoPlaying());
        program.playback.muteVolume();
        program.waitFor(() -> "5".equals(program.main.lightCtrl.getCurrentLight()));
        assertEquals("5", program.main.lightCtrl.getCurrentLight());
    }
}
