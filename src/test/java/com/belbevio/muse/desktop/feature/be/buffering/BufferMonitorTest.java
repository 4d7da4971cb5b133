package com.belbevio.muse.desktop.feature.be.buffering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.ott.main.PlayingProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlaybackClock;

/** The buffering watchdog that PlaybackController sets on the main screen's video view. */
@RunWith(RobolectricTestRunner.class)
public class BufferMonitorTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);

    @After
    public void tearDown() {
        program.stop();
        RunningProgram.stop();
    }

    @Test
    public void aSongWhosePrepareStallsIsPlayedAgainWhenTheBufferingRunsOut() throws Exception {
        // The watchdog binds the local media service when it is not connected: it is hosted as Android would.
        new RunningProgram().hostMlsService();
        PlaybackController playback = program.start().playback;
        Song song = program.order("7301015", "月光小路", 20);
        PlaybackClock.setStalled(song.getPath(), true);
        program.listen();
        program.waitFor(() -> program.heard.contains("state 7"));
        assertTrue(program.heard.toString(), program.heard.contains("state 7"));
        assertFalse(playback.isVideoPlaying());

        // The source comes back; the stalled prepare itself never completes.
        PlaybackClock.setStalled(song.getPath(), false);
        // The watchdog waits 5 s of buffering (10 s with the progress bar), then asks for a replay.
        for (int i = 0; i < 3 && !playback.isVideoPlaying(); i++) {
            program.waitFor(() -> playback.isVideoPlaying());
        }
        assertTrue(program.heard.toString(), playback.isVideoPlaying());
        assertEquals(song.id, playback.getPlayingMedia().getMediaId());
    }
}
