/*
 * Opens the rankings page from the main screen, checks the first ranking's songs in their order,
 * then picks the second ranking and checks its id and songs, all read from the page's rank view
 * model.
 */
package com.belbevio.muse.desktop.ui.ott.rank;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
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

@RunWith(RobolectricTestRunner.class)
public class OttRankFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The rankings page lists the catalogue's rankings and shows the first one's songs in their order; another is picked. */
    @Test
    public void rankingsShowTheirSongs() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openRank(home);
        OttRankFragment page = screen.waitForPage(OttRankFragment.class);
        RecyclerView ranks = page.getView().findViewById(R.id.rank_list);
        // Both waits poll because rows and songs load asynchronously; the songs are compared only
        // once the first ranking's four have arrived.
        RunningProgram.waitFor(() -> ranks.getChildCount() == 2);
        RunningProgram.waitFor(() -> songsOf(page).size() == 4);
        assertEquals(List.of("7122199", "7301015", "7544963", "7100001"), songsOf(page));

        // Clicking the second row switches the view model to that ranking and reloads its songs.
        ranks.getChildAt(1).performClick();
        RunningProgram.waitFor(() -> songsOf(page).size() == 2);
        // The rank id is checked as well as the songs, so a matching list from the wrong ranking
        // would still fail.
        assertEquals("r2", page.rankViewModel.getRankId());
        assertEquals(List.of("7544963", "7100002"), songsOf(page));
    }

    private static List<String> songsOf(OttRankFragment page) {
        List<String> ids = new ArrayList<>();
        // Null until the first load, which reads as no songs.
        PagedList<Song> songs = page.rankViewModel.getSongList().getValue();
        if (songs != null) {
            for (Song song : songs) {
                ids.add(song.getMediaId());
            }
        }
        return ids;
    }
}
