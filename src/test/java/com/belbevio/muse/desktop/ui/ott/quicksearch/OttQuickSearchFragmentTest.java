/*
 * Opens quick search from the main screen, types letters on the main screen's alphabet keyboard
 * and reads the found song ids from the search presenter's paged list. Each test starts the
 * program over a temporary folder through openQuickSearch, and type() must come after it because
 * it reads the screen field; tearDown stops the program afterwards.
 */
package com.belbevio.muse.desktop.ui.ott.quicksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.paging.PagedList;

import com.belbevio.keyboard.ui.base.kb.RecyclerKeyboard;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OttQuickSearchFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private RunningProgram screen;
    private OttQuickSearchFragment page;

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** Letters typed on the main screen's keyboard narrow the songs by their initials. */
    @Test
    public void lettersTypedFindSongsByTheirInitials() {
        openQuickSearch();
        type("Y");
        // The search runs asynchronously, so the test polls for the expected count before it
        // checks the order of the ids.
        RunningProgram.waitFor(() -> songs().size() == 2);
        assertEquals(List.of("7301015", "7100003"), songs());
        // A second letter narrows the same search: initials Y then G leave only 7301015 of the two
        // songs found for Y.
        type("G");
        RunningProgram.waitFor(() -> songs().size() == 1);
        assertEquals("7301015", songs().get(0));
    }

    /** Initials no song has leave the list empty with its empty view shown. */
    @Test
    public void initialsNoSongHasShowTheEmptyView() {
        openQuickSearch();
        type("Z");
        // Waits on the presenter's load status rather than on the list, since an empty result and
        // a list not yet loaded both give no ids.
        RunningProgram.waitFor(() -> page.searchPresenter.getSongLoadStatus().getValue() == 3);
        assertTrue(songs().isEmpty());
        MyRecyclerView list = page.getView().findViewById(R.id.song_list);
        boolean emptyShown = false;
        // The empty view is looked for among the list view's direct children, as a shown TextView
        // carrying the list_empty text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            emptyShown |= child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && page.getString(R.string.list_empty).contentEquals(((TextView) child).getText());
        }
        assertTrue(emptyShown);
    }

    private void openQuickSearch() {
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openQuickSearch(home);
        page = screen.waitForPage(OttQuickSearchFragment.class);
        // Gives the page half a second to settle before any key is pressed.
        RunningProgram.idle(500);
    }

    /** Presses the letter's key on the main screen's keyboard. */
    private void type(String letter) {
        RecyclerKeyboard keys = screen.main.getView().findViewById(R.id.main_keyboard).findViewById(R.id.keyboard_abc);
        RunningProgram.waitFor(() -> keys.getChildCount() > 0);
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            // A key's label may have more lines; only its first line is matched against the
            // letter.
            if (key.getText().toString().split("\n")[0].equals(letter)) {
                key.performClick();
                // A second of idling lets the click's search start before the caller polls for
                // songs.
                RunningProgram.idle(1000);
                return;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    private List<String> songs() {
        List<String> ids = new ArrayList<>();
        PagedList<Song> list = page.searchPresenter.getSongs().getValue();
        // Before the first load the paged list is null, which reads as no songs.
        if (list != null) {
            for (Song song : list) {
                ids.add(song.getMediaId());
            }
        }
        return ids;
    }
}
