package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.belbevio.score.ScoreManager;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.score.view.ScoreView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song with no melody plays on the main screen without scoring. */
@RunWith(RobolectricTestRunner.class)
public class NoMelodyTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final SingingProgram singing = new SingingProgram(folder);
    private final PlayingProgram program = singing.program;

    @After
    public void tearDown() {
        singing.stop();
    }

    @Test
    public void aSongWithNoMelodyIsNotScored() throws Exception {
        // Orders and starts the song through SingingProgram, with its arguments as given.
        singing.play("9900004", "无旋律", 4, 0, null);
        // A constant 440 Hz voice on the microphone, so any scoring would have input to rate.
        program.sing(time -> 440);
        // The position is read against the current uptime clock, which waitFor advances in 10 ms
        // steps.
        program.waitFor(() -> singing.positionAt(SystemClock.uptimeMillis()) > 3500);
        assertFalse(ScoreManager.getInstance().isRating());
        assertFalse(singing.shown(ScoreView.class));
        // At its end the next song plays, with no result shown or reported.
        program.waitFor(() -> !"9900004".equals(singing.playback.getPlayingMedia().getMediaId()));
        // Read only once another song is playing, so the song has had its chance to end with a
        // result.
        assertFalse(singing.shown(ScoreResultView.class));
        assertTrue(program.cloud().scores("9900004").isEmpty());
    }
}
