/*
 * Orders songs from the all-songs list and reads the result back in up to three places: the room
 * view model's ordered list, the control bar's order count, and mls-state.json, which the local
 * media server keeps in the test's temporary folder. songList opens the list and waits for rows,
 * and menu opens the first row's song menu. ordered and mlsKeeps read back the outcome, and shows
 * searches a view tree for text. setUp starts a program over a new temporary folder for each test.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.orderlist.OttOrderListFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Songs ordered from the song list by the clicks a user gives: the row, and the song menu of its "more" button. */
@RunWith(RobolectricTestRunner.class)
public class SongOrderTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    /**
     * All three are set in setUp; room is the main screen's RoomViewModel, whose ordered list is
     * read as the queue.
     */
    private RunningProgram screen;
    private OttHomePagerFragment home;
    private RoomViewModel room;

    @Before
    public void setUp() {
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        home = screen.main.getHomePager();
        room = screen.main.getViewModel(RoomViewModel.class);
    }

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The song list (歌名) with its rows shown; the first is 月光小路, which is on the box. */
    private RecyclerView songList() {
        home.lifecycleTracker.openSongs(home);
        OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
        RecyclerView list = ((MyRecyclerView) page.getView().findViewById(R.id.song_list)).recyclerView;
        RunningProgram.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private List<String> ordered() {
        List<String> ids = new ArrayList<>();
        for (Media media : room.getOrderedList()) {
            ids.add(media.getMediaId());
        }
        return ids;
    }

    /** Whether the local media server's stand-in keeps the song in one of its maps (box_orders, favs, ...). */
    private boolean mlsKeeps(String map, String id) {
        try {
            String state = new String(Files.readAllBytes(new File(root.getRoot(), "mls-state.json").toPath()), StandardCharsets.UTF_8);
            // (?s) lets . cross line breaks. The id must come after "map":{ with no space and
            // before that map's first closing brace, so {"favs":{"7301015":1}} matches favs and
            // 7301015.
            return state.matches("(?s).*\"" + map + "\":\\{[^}]*" + id + ".*");
        } catch (IOException e) {
            // An absent or unreadable file counts as not kept, so a waitFor on it keeps polling.
            return false;
        }
    }

    /**
     * Searches depth-first for a shown TextView whose text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clickingASongRowOrdersItOnce() throws Exception {
        View row = songList().getChildAt(0);
        row.performClick();
        TextView count = home.getView().findViewById(R.id.order_list_count);
        // Waits for both the count and the server's box_orders before reading the queue.
        RunningProgram.waitFor(() -> "1".contentEquals(count.getText()) && mlsKeeps("box_orders", "7301015"));
        assertEquals(List.of("7301015"), ordered());

        row.performClick();
        // Gives a second order, if the click made one, time to land before checking there is still
        // just one.
        RunningProgram.idle(1500);
        assertEquals(List.of("7301015"), ordered());
        assertEquals("1", count.getText().toString());

        // The control bar's order list button opens the ordered tab with the song.
        ((OttSongListFragment) screen.topPage()).pop();
        RunningProgram.idle(500);
        home.getView().findViewById(R.id.button_order_list).performClick();
        OttOrderListFragment orders = screen.waitForPage(OttOrderListFragment.class);
        RunningProgram.waitFor(() -> shows(orders.getView(), "月光小路"));
    }

    /** Opens the song menu from the first row's "more" button. */
    private Dialog menu(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.song_image_more).performClick();
        RunningProgram.idle(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void theSongMenuMovesTheSongToTheTopOfTheQueue() throws Exception {
        // Queues two songs, a1 then a2, each backed by an empty file in the temporary folder.
        for (String id : new String[]{"a1", "a2"}) {
            Song song = new Song();
            song.id = id;
            song.name = id;
            song.setPath(root.newFile(id + ".mp4").getPath());
            room.addMediaToList(song, false);
        }
        menu(songList()).findViewById(R.id.song_action_top).performClick();
        RunningProgram.waitFor(() -> ordered().size() == 3);
        // From [a1, a2], top puts 7301015 at index 1, right after a1, not at index 0.
        assertEquals(List.of("a1", "7301015", "a2"), ordered());
    }

    @Test
    public void theSongMenuFavouritesTheSongWhichThenShowsUnderFavourites() throws Exception {
        menu(songList()).findViewById(R.id.song_action_favorite).performClick();
        // Waits until the server keeps the favourite, then returns home before opening favourites.
        RunningProgram.waitFor(() -> mlsKeeps("favs", "7301015"));
        ((OttSongListFragment) screen.topPage()).pop();
        RunningProgram.idle(500);
        home.lifecycleTracker.openFavorite(home);
        OttSongListFragment favourites = screen.waitForPage(OttSongListFragment.class);
        // The favourites list holds this song alone.
        assertEquals("[7301015]", RunningProgram.songIdsOf(favourites).toString());
    }

    @Test
    public void theSongMenuDeletesTheSongsFileOnceConfirmed() throws Exception {
        RecyclerView list = songList();
        OttSongListFragment page = (OttSongListFragment) screen.topPage();
        // Takes the first song's file path from the presenter's list; the file must exist before
        // the delete.
        File file = new File(page.presenter.getSongs().getValue().get(0).getPath());
        assertTrue(file.isFile());
        menu(list).findViewById(R.id.song_action_delete).performClick();
        RunningProgram.idle(300);
        // The confirm dialog is the latest dialog after the menu's delete; the file is only
        // expected to go once its confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        RunningProgram.waitFor(() -> !file.exists());
        assertFalse(file.exists());
    }
}
