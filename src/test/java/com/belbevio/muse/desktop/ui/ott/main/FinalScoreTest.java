package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.belbevio.muse.desktop.R;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.audio.ScoreAudio;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.view.ScoreResultView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** At the end of a song sung on the main screen, its final score is shown, heard and reported. */
@RunWith(RobolectricTestRunner.class)
public class FinalScoreTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final SingingProgram singing = new SingingProgram(folder);
    private final PlayingProgram program = singing.program;

    @After
    public void tearDown() {
        singing.stop();
    }

    @Test
    public void atTheSongsEndItsFinalScoreShowsWithItsSoundsAndGoesToTheCloud() throws Exception {
        singing.play("9900001", "测试旋律", 9);
        program.waitFor(() -> ScoreManager.getInstance().isRating());
        singing.sing(0, 0);
        program.waitFor(() -> singing.shown(ScoreResultView.class) && program.textWithin(ScoreResultView.class).contains("得分"));
        program.sing(time -> 0);

        String shown = program.textWithin(ScoreResultView.class);
        ScoreResult result = ScoreManager.getInstance().getScoreData();
        assertEquals(Math.round(result.accuracy * 100), Integer.parseInt(shown.replaceAll("得分 (\\d+)\\|.*", "$1")));
        assertTrue(shown, result.accuracy >= 0.85f);
        // The combo bonuses go to the result on their own: the hit notes stay within the total.
        assertTrue(result.hitNotes + " of " + result.totalNotes, result.hitNotes <= result.totalNotes);
        // The cheers follow the result, and the cloud keeps the song's total score. They come 3 s of
        // real time after it (an Rx timer), while the looper here runs faster than real time and
        // would hide the result first.
        Thread.sleep(3500);
        SoundPool sounds = (SoundPool) ReflectionHelpers.getField(ScoreAudio.getInstance(), "soundPool");
        program.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.score_bgm_cheers)
                && !program.cloud().scores("9900001").isEmpty());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.score_bgm_cheers));
        assertEquals(List.of(result.hitNotes), program.cloud().scores("9900001"));
    }
}
