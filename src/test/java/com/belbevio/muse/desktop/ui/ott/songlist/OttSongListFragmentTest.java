package com.belbevio.muse.desktop.ui.ott.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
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

@RunWith(RobolectricTestRunner.class)
public class OttSongListFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private final int listSize = AppConfig.ListDimens.SongListSize.totalSize;

    @After
    public void tearDown() {
        AppConfig.ListDimens.SongListSize.totalSize = listSize;
        RunningProgram.stop();
    }

    /** All songs come a page at a time from the local media server; the list pages on as it scrolls. */
    @Test
    public void allSongsPageThroughTheCatalogue() {
        // A box whose song list holds four songs a page.
        AppConfig.ListDimens.SongListSize.totalSize = 4;
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openSongs(home);
        RunningProgram.waitFor(() -> screen.topPage() instanceof OttSongListFragment);
        OttSongListFragment page = (OttSongListFragment) screen.topPage();
        // The rows shown may already have asked for the next page.
        RunningProgram.waitFor(() -> page.presenter.getSongs().getValue() != null
                && page.presenter.getSongs().getValue().size() >= 4);
        RecyclerView list = ((MyRecyclerView) page.getView().findViewById(R.id.song_list)).recyclerView;
        list.scrollToPosition(3);
        RunningProgram.waitFor(() -> page.presenter.getSongs().getValue().size() == 6);
        PagedList<Song> songs = page.presenter.getSongs().getValue();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("7301015", songs.get(0).getMediaId());
    }

    /** A list opened after a playlist's songs (the pages share one presenter) shows its own songs, not the playlist's. */
    @Test
    public void allSongsAfterAPlaylistAreAllTheSongs() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openPlaylists(home);
        RunningProgram.idle(1000);
        RunningProgram.clickFirstRow(((MyRecyclerView) screen.topPage().getView().findViewById(R.id.playlist_list)).recyclerView);
        OttSongListFragment playlist = screen.waitForPage(OttSongListFragment.class);
        RunningProgram.waitFor(() -> playlist.presenter.getSongs().getValue() != null
                && playlist.presenter.getSongs().getValue().size() == 3);
        playlist.pop();
        RunningProgram.idle(1000);
        home.lifecycleTracker.openSongs(home);
        RunningProgram.idle(1000);
        OttSongListFragment all = screen.waitForPage(OttSongListFragment.class);
        RunningProgram.waitFor(() -> all.presenter.getSongs().getValue() != null
                && all.presenter.getSongs().getValue().size() >= 3);
        RunningProgram.idle(1000);
        assertEquals(6, all.presenter.getSongs().getValue().size());
    }
}
