/*
 * Drives quick search through the main screen keyboard's handwriting and zhuyin inputs: strokes
 * reach the pad as raw motion events, keys and candidates are picked by their text, and the found
 * song ids are read from the search presenter. openQuickSearch sets the zhuyin and word-limit
 * flags on the shared AppConfig before navigating to the main screen, and tearDown sets both back
 * to false and stops the program, because that config outlives the test. The layout test also
 * checks, by on-screen rectangles, that each keyboard type fits inside the keyboard and the
 * window.
 */
package com.belbevio.muse.desktop.ui.ott.quicksearch;

import static com.belbevio.muse.desktop.RunningProgram.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Quick search through the main screen keyboard's handwriting and zhuyin keyboards. */
@RunWith(RobolectricTestRunner.class)
public class OttQuickSearchKeyboardsTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private RunningProgram screen;
    private OttQuickSearchFragment page;

    @After
    public void tearDown() {
        AppConfig.config.ui.zhuyinKeyboard = false;
        AppConfig.config.ui.wordLimit = false;
        RunningProgram.stop();
    }

    /** Four strokes on the pad offer 天 among the candidates; picking it finds the song named with it. */
    @Test
    public void aHandwrittenCharacterFindsTheSongsWithIt() {
        openQuickSearch(false, false);
        // The handwriting keyboard is chosen here by a plain click; the layout test touches its
        // buttons by position instead.
        keyboard().findViewById(R.id.btn_input_handwrite).performClick();
        // The recognizer reads its dictionary in the background (HandwriteRecognizer.init): the
        // user writes once it has.
        RunningProgram.waitFor(() -> ShadowLog.getLogsForTag("HandwriteRecognizer").stream()
                .anyMatch(log -> log.msg.equals("hwRecog init result: 0")));
        ViewGroup handwrite = keyboard().findViewById(R.id.keyboard_handwrite);
        // The handwriting view holds the candidate list at child 0 and the writing pad at child 1.
        View pad = handwrite.getChildAt(1);
        // Four horizontal strokes, each from x 10 to 100, at y 10, 30, 50 and 70; each is a down,
        // a move and an up in pad coordinates.
        for (int stroke = 0; stroke < 4; stroke++) {
            touch(pad, MotionEvent.ACTION_DOWN, 10, 10 + 20 * stroke);
            touch(pad, MotionEvent.ACTION_MOVE, 60, 10 + 20 * stroke);
            touch(pad, MotionEvent.ACTION_UP, 100, 10 + 20 * stroke);
        }
        clickCandidate((ViewGroup) handwrite.getChildAt(0), "天");
        RunningProgram.waitFor(() -> songs().size() == 1);
        assertEquals("7122199", songs().get(0));
    }

    /**
     * On a 1280x720 screen with the zhuyin keyboard and the word limit, each keyboard type touched on
     * its button lies whole inside the keyboard and the screen, beside the word-limit keys; ㄩ and ˇ
     * touched where they show offer 雨, which lists its songs.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void eachKeyboardTypeAndTheWordLimitKeysLieInsideTheKeyboard() {
        openQuickSearch(true, true);
        // The keyboard's box on screen; every view checked below must fall inside it.
        Rect box = onScreen(keyboard());
        View window = screen.activity.getWindow().getDecorView();
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(box));
        // Each pair is a keyboard type's button and the keyboard view that button should show.
        int[][] types = {{R.id.btn_input_abc, R.id.keyboard_abc},
                {R.id.btn_input_handwrite, R.id.keyboard_handwrite}, {R.id.btn_input_zhuyin, R.id.keyboard_zhuyin}};
        ViewGroup wordLimitKeys = keyboard().findViewById(R.id.keyboard_word_limit);
        for (int[] type : types) {
            // Touched through the screen at the button's centre, so the touch only lands if the
            // button is where it shows.
            touchAt(keyboard().findViewById(type[0]));
            List<View> shown = new ArrayList<>(List.of(keyboard().findViewById(type[1])));
            for (int i = 0; i < wordLimitKeys.getChildCount(); i++) {
                shown.add(wordLimitKeys.getChildAt(i));
            }
            for (View view : shown) {
                assertTrue(view.isShown() && box.contains(onScreen(view)));
            }
        }
        RecyclerView keys = keyboard().findViewById(R.id.keyboard_zhuyin_view);
        RunningProgram.waitFor(() -> keys.getChildCount() > 0);
        touchAt(key(keys, "ㄩ"));
        touchAt(key(keys, "ˇ"));
        ViewGroup candidates = keyboard().findViewById(R.id.candidate_list);
        // Candidates appear once the key presses are handled, so the test polls before touching 雨.
        RunningProgram.waitFor(() -> candidate(candidates, "雨") != null);
        touchAt(candidate(candidates, "雨"));
        RunningProgram.waitFor(() -> songs().size() == 4);
        assertEquals(List.of("7301015", "7100001", "7100002", "7100003"), songs());
    }

    private void openQuickSearch(boolean zhuyin, boolean wordLimit) {
        // The flags are set in the launch hook before it navigates to main, so the main screen is
        // built with them.
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath(), launch -> {
            AppConfig.config.ui.zhuyinKeyboard = zhuyin;
            AppConfig.config.ui.wordLimit = wordLimit;
            launch.lifecycleTracker.navigateToMain(launch);
        });
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openQuickSearch(home);
        page = screen.waitForPage(OttQuickSearchFragment.class);
        RunningProgram.idle(500);
    }

    private View keyboard() {
        return screen.main.getView().findViewById(R.id.main_keyboard);
    }

    private static void touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; recycle hands the event back
        // to the pool once it is dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger on the screen where the view shows. */
    private void touchAt(View view) {
        Rect at = onScreen(view);
        // A real screen touch at the view's centre, then 300 ms for it to be handled.
        screen.touch(at.centerX(), at.centerY());
        RunningProgram.idle(300);
    }

    private static View key(RecyclerView keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            // Matched by prefix, since a zhuyin key's text may carry more than its label.
            if (key instanceof TextView && ((TextView) key).getText().toString().startsWith(label)) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** Waits for the candidate to be offered and picks it. */
    private static void clickCandidate(ViewGroup candidates, String text) {
        RunningProgram.waitFor(() -> candidate(candidates, text) != null);
        candidate(candidates, text).performClick();
        RunningProgram.idle(1000);
    }

    /**
     * Returns null rather than failing, so waitFor can poll until the candidate is offered.
     */
    private static View candidate(ViewGroup candidates, String text) {
        for (int i = 0; i < candidates.getChildCount(); i++) {
            View view = candidates.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private List<String> songs() {
        List<String> ids = new ArrayList<>();
        // Null before the first load, which reads as no songs.
        PagedList<Song> list = page.searchPresenter.getSongs().getValue();
        if (list != null) {
            for (Song song : list) {
                ids.add(song.getMediaId());
            }
        }
        return ids;
    }
}
