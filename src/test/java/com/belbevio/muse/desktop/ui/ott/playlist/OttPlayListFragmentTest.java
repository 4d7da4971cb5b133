/*
 * Drives the running program from its main screen to the playlists page, opens the first playlist
 * and checks the song page against a fixed map of each playlist's songs in the local catalogue.
 * RunningProgram supplies the screen, the page waits and the row click, and tearDown stops it
 * after the test so the next one starts fresh.
 */
package com.belbevio.muse.desktop.ui.ott.playlist;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.Playlist;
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
public class OttPlayListFragmentTest {
    /** Each playlist's songs in the local media server's catalogue. */
    private static final Map<String, Set<String>> SONGS = Map.of(
            "p1", Set.of("7100001", "7301015", "7100002"),
            "p2", Set.of("7100002"),
            "r1", Set.of("7122199", "7301015", "7544963", "7100001"),
            "r2", Set.of("7544963", "7100002"));

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The playlists page shows the catalogue's playlists; a playlist opens its songs. */
    @Test
    public void aPlaylistOpensItsSongs() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openPlaylists(home);
        OttPlayListFragment playlists = screen.waitForPage(OttPlayListFragment.class);
        MyRecyclerView list = playlists.getView().findViewById(R.id.playlist_list);
        RunningProgram.clickFirstRow(list.recyclerView);
        // The count is read after the click, so the list must still hold both playlists while the
        // song page opens.
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
        Playlist playlist = page.getArguments().getParcelable("playlist");
        // The playlist id comes from the opened page's arguments, so whichever playlist sorts
        // first, its own entry in SONGS is the expectation.
        assertEquals(new TreeSet<>(SONGS.get(playlist.getId())), RunningProgram.songIdsOf(page));
    }
}
