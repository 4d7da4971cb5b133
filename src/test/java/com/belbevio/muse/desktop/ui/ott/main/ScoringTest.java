package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.score.ScoreManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A song with a melody is scored live while it is sung on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final SingingProgram singing = new SingingProgram(folder);
    private final PlayingProgram program = singing.program;

    @After
    public void tearDown() {
        singing.stop();
    }

    @Test
    public void theLiveScoreIsHighForTheMelodySungAndLowerForOtherPitches() throws Exception {
        singing.play("9900001", "测试旋律", 12);
        program.waitFor(() -> ScoreManager.getInstance().isRating());
        assertTrue(ScoreManager.getInstance().isRating());
        // The first section (2 s) sung as the melody goes, the second two and a half octaves above it.
        // The scorer is lenient: the first scores about 92, the second, 30 semitones off, about 75.
        singing.sing(2000, 30);
        List<String> scores = singing.liveScoresUntil(4300);
        assertEquals(2, scores.size());
        int first = Integer.parseInt(scores.get(0).replace("|", ""));
        int second = Integer.parseInt(scores.get(1).replace("|", ""));
        assertTrue(scores.toString(), first >= 85 && second < first - 10);
    }
}
