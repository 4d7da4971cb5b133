/*
 * Drives the OTT song list page through three cases: paging all songs from the local media server,
 * turning a page of hot songs with a swipe, and reopening all songs after a playlist. The tests
 * shrink the static AppConfig.ListDimens.SongListSize values to get small pages. The three fields
 * copy those values when JUnit builds the test instance, which it does once per test method.
 * tearDown writes them back so no change reaches a later test.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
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
    private final int rows = AppConfig.ListDimens.SongListSize.rows;
    private final int columns = AppConfig.ListDimens.SongListSize.columns;

    @After
    public void tearDown() {
        AppConfig.ListDimens.SongListSize.totalSize = listSize;
        AppConfig.ListDimens.SongListSize.rows = rows;
        AppConfig.ListDimens.SongListSize.columns = columns;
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
        // Index 3 is the last row of a four-song first page; bringing it into view makes the list
        // ask for the next page, which brings the count to six, the whole catalogue here.
        list.scrollToPosition(3);
        RunningProgram.waitFor(() -> page.presenter.getSongs().getValue().size() == 6);
        PagedList<Song> songs = page.presenter.getSongs().getValue();
        // The adapter must show the same six rows the presenter holds.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("7301015", songs.get(0).getMediaId());
    }

    /** A swipe up on the hot songs (two rows a page) shows their second page and its number. */
    @Test
    public void aSwipeUpTurnsTheListAndItsIndicatorToPageTwo() {
        // Two rows of one column make a page of two songs, so the four hot songs fill two pages
        // and the indicator starts at 1/2.
        AppConfig.ListDimens.SongListSize.rows = 2;
        AppConfig.ListDimens.SongListSize.columns = 1;
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openHotPlaylists(home);
        OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
        TextView indicator = page.getView().findViewById(R.id.flip_page_view);
        RecyclerView list = ((MyRecyclerView) page.getView().findViewById(R.id.song_list)).recyclerView;
        RunningProgram.waitFor(() -> "1/2".contentEquals(indicator.getText()) && list.getChildCount() > 0);
        long now = SystemClock.uptimeMillis();
        // This is an upward drag: down 5 px above the list's bottom, moves to the middle and the
        // top, then up one list height above the top, so the finger travels about twice the list's
        // height.
        int[] ys = {list.getHeight() - 5, list.getHeight() / 2, 0, -list.getHeight()};
        for (int i = 0; i < ys.length; i++) {
            // The first event is ACTION_DOWN, the last ACTION_UP and the rest ACTION_MOVE; each
            // comes 50 ms after the one before, all at x = 10.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, action, 10, ys[i], 0));
        }
        // Gives the scroll a second to settle before the position and indicator are read.
        RunningProgram.idle(1000);
        // The list shows the second page's rows alone.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("2/2", indicator.getText().toString());
    }

    /** A list opened after a playlist's songs (the pages share one presenter) shows its own songs, not the playlist's. */
    @Test
    public void allSongsAfterAPlaylistAreAllTheSongs() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openPlaylists(home);
        RunningProgram.idle(1000);
        // Opens the first playlist; the wait below expects it to hold three songs.
        RunningProgram.clickFirstRow(((MyRecyclerView) screen.topPage().getView().findViewById(R.id.playlist_list)).recyclerView);
        OttSongListFragment playlist = screen.waitForPage(OttSongListFragment.class);
        RunningProgram.waitFor(() -> playlist.presenter.getSongs().getValue() != null
                && playlist.presenter.getSongs().getValue().size() == 3);
        // Returns home before opening all songs, so the next song page uses the presenter the
        // playlist page has just filled.
        playlist.pop();
        RunningProgram.idle(1000);
        home.lifecycleTracker.openSongs(home);
        RunningProgram.idle(1000);
        OttSongListFragment all = screen.waitForPage(OttSongListFragment.class);
        RunningProgram.waitFor(() -> all.presenter.getSongs().getValue() != null
                && all.presenter.getSongs().getValue().size() >= 3);
        RunningProgram.idle(1000);
        // Six is the whole catalogue; had the list kept the playlist's songs it would stop at
        // three, which also passes the wait above.
        assertEquals(6, all.presenter.getSongs().getValue().size());
    }
}
