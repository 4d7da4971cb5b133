/*
 * Turns on the similar-singer feature and plays a song credited to a named singer, with the melody
 * repeated three times. The test sings every key in tune and waits until the main screen's dialog
 * names that singer, with its container shown. The feature flag is static, so it is switched off
 * in finally.
 */
package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.score.ScoreManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A singer who sings a song well for long enough is told whose voice theirs is like. */
@RunWith(RobolectricTestRunner.class)
public class SingerSimilarTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final SingingProgram singing = new SingingProgram(folder);
    private final PlayingProgram program = singing.program;

    @After
    public void tearDown() {
        singing.stop();
    }

    @Test
    public void aSingerSoundingLikeTheSongsSingerIsToldSo() throws Exception {
        AppConfig.UiConfig.song.similar = true;
        try {
            // The song lasts 26 s and holds 3 × 16 = 48 keys of 500 ms each, 24 s of melody, and
            // carries the singer name the dialog must repeat.
            singing.play("9900002", "相似歌手", 26, 3, "测试歌手");
            program.waitFor(() -> ScoreManager.getInstance().isRating());
            // Starting from position 0 with no shift, every key is sung as written.
            singing.sing(0, 0);
            // Allows up to three waits in a row, more time than one wait gives, and stops as soon
            // as the name appears.
            for (int i = 0; i < 3 && !said().contains("测试歌手"); i++) {
                program.waitFor(() -> said().contains("测试歌手"));
            }
            assertTrue(said(), said().contains("测试歌手"));
            assertTrue(program.main.getView().findViewById(R.id.ai_container).isShown());
        } finally {
            AppConfig.UiConfig.song.similar = false;
        }
    }

    /** What the main screen's dialog says. */
    private String said() {
        TextView text = program.main.getView().findViewById(R.id.ai_container).findViewById(R.id.text_info);
        // Returns an empty string while there is no text view, so the contains checks fail instead
        // of throwing.
        return text == null ? "" : text.getText().toString();
    }
}
