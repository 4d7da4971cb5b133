package com.belbevio.muse.desktop.ui.ott.quicksearch;

import static org.junit.Assert.assertEquals;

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
        RunningProgram.stop();
    }

    /** Four strokes on the pad offer 天 among the candidates; picking it finds the song named with it. */
    @Test
    public void aHandwrittenCharacterFindsTheSongsWithIt() {
        openQuickSearch(false);
        keyboard().findViewById(R.id.btn_input_handwrite).performClick();
        ViewGroup handwrite = keyboard().findViewById(R.id.keyboard_handwrite);
        View pad = handwrite.getChildAt(1);
        for (int stroke = 0; stroke < 4; stroke++) {
            touch(pad, MotionEvent.ACTION_DOWN, 10, 10 + 20 * stroke);
            touch(pad, MotionEvent.ACTION_MOVE, 60, 10 + 20 * stroke);
            touch(pad, MotionEvent.ACTION_UP, 100, 10 + 20 * stroke);
        }
        clickCandidate((ViewGroup) handwrite.getChildAt(0), "天");
        RunningProgram.waitFor(() -> songs().size() == 1);
        assertEquals("7122199", songs().get(0));
    }

    /** ㄏ ㄞ ˇ on a box with the zhuyin keyboard offer 海; picking it finds 海边的歌 and the songs of 周海. */
    @Test
    public void aZhuyinSyllableFindsTheSongsWithItsCharacter() {
        openQuickSearch(true);
        keyboard().findViewById(R.id.btn_input_zhuyin).performClick();
        RunningProgram.idle(500);
        RecyclerView keys = keyboard().findViewById(R.id.keyboard_zhuyin_view);
        RunningProgram.waitFor(() -> keys.getChildCount() > 0);
        for (String symbol : new String[] {"ㄏ", "ㄞ", "ˇ"}) {
            clickKey(keys, symbol);
        }
        clickCandidate(keyboard().findViewById(R.id.candidate_list), "海");
        RunningProgram.waitFor(() -> songs().size() == 3);
        assertEquals(List.of("7122199", "7100001", "7100002"), songs());
    }

    private void openQuickSearch(boolean zhuyin) {
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath(), launch -> {
            AppConfig.config.ui.zhuyinKeyboard = zhuyin;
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
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void clickKey(RecyclerView keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (key instanceof TextView && ((TextView) key).getText().toString().startsWith(label)) {
                key.performClick();
                RunningProgram.idle(300);
                return;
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
        PagedList<Song> list = page.searchPresenter.getSongs().getValue();
        if (list != null) {
            for (Song song : list) {
                ids.add(song.getMediaId());
            }
        }
        return ids;
    }
}
