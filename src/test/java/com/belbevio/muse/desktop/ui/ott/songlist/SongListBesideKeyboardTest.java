/*
 * Checks, on a 1280x720 landscape configuration, the song list and the quick search page against
 * the main screen's keyboard. rowsClearOfTheKeyboard waits for a list to have rows, asserts the
 * keyboard is shown, and checks each shown row's on-screen rectangle against the keyboard's. The
 * first test then touches a row by its screen position and reads the order back from the room view
 * model.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import static com.belbevio.muse.desktop.RunningProgram.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a 1280x720 screen the song lists stand beside the main screen's search keyboard, not under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SongListBesideKeyboardTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    /**
     * Both are set in setUp from a program started over that test's temporary folder.
     */
    private RunningProgram screen;
    private OttHomePagerFragment home;

    @Before
    public void setUp() {
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        home = screen.main.getHomePager();
    }

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The list's rows are shown, the keyboard too, and no row lies under the keyboard. */
    private RecyclerView rowsClearOfTheKeyboard(View page, int listId) {
        RecyclerView list = ((MyRecyclerView) page.findViewById(listId)).recyclerView;
        RunningProgram.waitFor(() -> list.getChildCount() > 0);
        View keyboard = screen.main.getView().findViewById(R.id.main_keyboard);
        assertTrue(keyboard.isShown());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A child that isn't shown may overlap the keyboard; only a shown row fails the check.
            assertFalse(row.isShown() && Rect.intersects(onScreen(row), onScreen(keyboard)));
        }
        return list;
    }

    /** 歌名 from its tile: the first row, touched on its song name, orders that song. */
    @Test
    public void theSongListsRowsStandBesideTheKeyboardAndTakeTheirTouches() {
        // The banner's second tile opens the song list.
        home.bannerContainer.getChildAt(1).performClick();
        OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
        RecyclerView list = rowsClearOfTheKeyboard(page.getView(), R.id.song_list);
        Rect name = onScreen(list.getChildAt(0).findViewById(R.id.song_text_song_name));
        // Touches the centre of the song name by screen coordinates, so the test covers which view
        // takes a touch there rather than calling the row directly.
        screen.touch(name.centerX(), name.centerY());
        RoomViewModel room = screen.main.getViewModel(RoomViewModel.class);
        RunningProgram.waitFor(() -> room.getOrderedList().size() == 1);
        // 7301015 is the first row's song.
        assertEquals("7301015", room.getOrderedList().get(0).getMediaId());
    }

    /** Quick search from the control bar's search button: its singers and songs beside the keyboard. */
    @Test
    public void quickSearchsSingersAndSongsStandBesideTheKeyboard() {
        home.getView().findViewById(R.id.quick_search).performClick();
        OttQuickSearchFragment page = screen.waitForPage(OttQuickSearchFragment.class);
        // Both lists of the quick search page must be clear; the returned list is not needed here.
        rowsClearOfTheKeyboard(page.getView(), R.id.singer_list);
        rowsClearOfTheKeyboard(page.getView(), R.id.song_list);
    }
}
