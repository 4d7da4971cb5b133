/*
 * Checks under Robolectric that the singer list shows every singer of the local media server's
 * catalogue, and that a singer's row opens a song list holding exactly that singer's songs. The
 * test reads which singer was opened from the song page's arguments and looks that id up in SONGS,
 * so it holds for whichever singer the first row shows.
 */
package com.belbevio.muse.desktop.ui.ott.singerlist;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class OttSingerListFragmentTest {
    /** Each singer's songs in the local media server's catalogue. */
    private static final Map<String, Set<String>> SONGS = Map.of(
            "g1", Set.of("7301015", "7100001", "7100002"),
            "g2", Set.of("7122199", "7100002"),
            "g3", Set.of("7544963", "7100003"));

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The singer list shows the catalogue's singers; a singer opens the songs that singer sings. */
    @Test
    public void aSingerOpensTheirSongs() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openSingers(home);
        OttSingerListFragment singers = screen.waitForPage(OttSingerListFragment.class);
        MyRecyclerView list = singers.getView().findViewById(R.id.singer_list);
        // The first row is clicked before counting; the count of 3 matches the three keys of
        // SONGS.
        RunningProgram.clickFirstRow(list.recyclerView);
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
        Singer singer = page.getArguments().getParcelable("singer");
        // Sets compare by content, so order is ignored; for g2 the expected set is {7100002,
        // 7122199}, and 7100002 also belongs to g1.
        assertEquals(new TreeSet<>(SONGS.get(singer.getId())), RunningProgram.songIdsOf(page));
    }
}
