package com.belbevio.muse.desktop.ui.ott.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.view.tab.TabBarView;
import com.belbevio.muse.desktop.ui.base.main.list.ordered.OrderedListAdapter;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The order list page as the main screen opens it, with songs ordered from the lists. */
@RunWith(RobolectricTestRunner.class)
public class OttOrderListFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private RunningProgram screen;
    private OttOrderListFragment page;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
    }

    /** Opens the page as the home page's order list button (or its download key) does. */
    private void open(boolean downloads) {
        OttHomePagerFragment home = screen.main.getHomePager();
        if (downloads) {
            home.lifecycleTracker.openDownloadList(home);
        } else {
            home.lifecycleTracker.openOrderList(home);
        }
        page = screen.waitForPage(OttOrderListFragment.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen.main.getViewModel(RoomViewModel.class));
        RunningProgram.stop();
        AppConfig.UiConfig.player.playWhileDownload = true;
    }

    /** A song on the box, as a list hands it to the order event. */
    private Song order(String id, String name) throws Exception {
        File file = root.newFile(id + ".mp4");
        Song song = new Song();
        song.id = id;
        song.name = name;
        song.setPath(file.getPath());
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).build());
        RunningProgram.idle(300);
        return song;
    }

    /** The tab's list views, in page order (ordered, sang, download). */
    private List<RecyclerView> tabs() {
        List<RecyclerView> lists = new ArrayList<>();
        collect(page.getView().findViewById(R.id.orderlist_view_pager), lists);
        return lists;
    }

    private static void collect(View view, List<RecyclerView> into) {
        if (view instanceof RecyclerView) {
            into.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The song names the list shows, in row order. */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.text_song_name);
            if (row.getVisibility() == View.VISIBLE && name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_song_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private String badge() {
        TextView count = page.getView().findViewById(R.id.toplay_list_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void anOrderedSongShowsInTheOrderedTabAndTheBadgeCountsIt() throws Exception {
        open(false);
        RecyclerView ordered = tabs().get(0);
        order("7301015", "月光小路");
        RunningProgram.waitFor(() -> shown(ordered).size() == 1);
        assertEquals(List.of("月光小路"), shown(ordered));
        assertEquals("1", badge());

        order("7100001", "晴天的风");
        RunningProgram.waitFor(() -> shown(ordered).size() == 2);
        assertEquals(List.of("月光小路", "晴天的风"), shown(ordered));
        assertEquals("2", badge());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void theRowsButtonsMoveASongToTheTopAndDeleteIt() throws Exception {
        open(false);
        RecyclerView ordered = tabs().get(0);
        order("7301015", "一");
        order("7100001", "二");
        order("7100002", "三");
        RunningProgram.waitFor(() -> shown(ordered).size() == 3);

        row(ordered, "三").findViewById(R.id.image_add_to_top).performClick();
        RunningProgram.waitFor(() -> shown(ordered).equals(List.of("一", "三", "二")));
        assertEquals(List.of("一", "三", "二"), shown(ordered));

        row(ordered, "三").findViewById(R.id.image_delete).performClick();
        RunningProgram.waitFor(() -> shown(ordered).size() == 2);
        assertEquals(List.of("一", "二"), shown(ordered));
        assertEquals("2", badge());
    }

    @Test
    public void theDownloadingTabShowsADownloadsProgressUntilItJoinsTheQueue() {
        // A box that plays a song only once it is downloaded has the downloading tab.
        AppConfig.UiConfig.player.playWhileDownload = false;
        open(true);
        RecyclerView downloading = page.getView().findViewById(R.id.download_list);
        assertTrue(downloading.isShown());
        assertEquals(2, ((TabBarView) page.getView().findViewById(R.id.switch_layout)).getSelectedIndex());
        // A song only in the cloud, ordered from a list that the licence let it through.
        Song song = new Song();
        song.id = "7122199";
        song.name = "晴天的风";
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setDownload(true).build());

        List<Integer> seen = new ArrayList<>();
        RunningProgram.waitFor(() -> {
            for (int i = 0; i < downloading.getChildCount(); i++) {
                android.widget.ProgressBar bar = downloading.getChildAt(i).findViewById(R.id.download_progress);
                if (bar != null && downloading.getChildAt(i).getVisibility() == View.VISIBLE
                        && (seen.isEmpty() || seen.get(seen.size() - 1) != bar.getProgress())) {
                    seen.add(bar.getProgress());
                }
            }
            return !screen.main.getViewModel(RoomViewModel.class).getOrderedList().isEmpty();
        });
        assertTrue(seen.toString(), seen.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(List.of(), shown(downloading));
    }

    @Test
    public void aFailedDownloadShowsRetryAndTheRowsRetryStartsItAgain() {
        AppConfig.UiConfig.player.playWhileDownload = false;
        open(true);
        RecyclerView downloading = page.getView().findViewById(R.id.download_list);
        // The song's file can't be written (a folder stands in its place), so the download fails.
        File blocked = new File(root.getRoot(), "songs/7122199.wav");
        assertTrue(blocked.mkdirs());
        Song song = new Song();
        song.id = "7122199";
        song.name = "晴天的风";
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setDownload(true).build());
        RunningProgram.waitFor(() -> shown(downloading).contains("晴天的风") && ((TextView) row(downloading, "晴天的风")
                .findViewById(R.id.text_download_status)).getText().toString().equals("下载失败，点击重试"));
        RoomViewModel room = screen.main.getViewModel(RoomViewModel.class);
        assertTrue(room.getOrderedList().isEmpty());

        // Once the file can be written, the row's retry downloads the song into the queue.
        assertTrue(blocked.delete());
        row(downloading, "晴天的风").findViewById(R.id.text_download_status).performClick();
        RunningProgram.waitFor(() -> !room.getOrderedList().isEmpty() && shown(downloading).isEmpty());
        assertEquals("7122199", room.getOrderedList().get(0).getMediaId());
    }

    @Test
    public void theSangTabListsTheSongsThatWereSung() throws Exception {
        open(false);
        Song first = order("7301015", "一");
        order("7100001", "二");
        // At the end of the first song the player asks for the next one, as PlaybackController does.
        RoomViewModel room = screen.main.getViewModel(RoomViewModel.class);
        assertEquals("7100001", room.requestMediaDetail(first).blockingFirst().getMediaId());

        TabBarView tabBar = page.getView().findViewById(R.id.switch_layout);
        tabBar.select(1);
        RecyclerView sang = null;
        for (RecyclerView list : tabs()) {
            if (!(list.getAdapter() instanceof OrderedListAdapter)) {
                sang = list;
            }
        }
        RecyclerView sangList = sang;
        RunningProgram.waitFor(() -> !shown(sangList).isEmpty());
        assertEquals(List.of("一"), shown(sangList));
    }
}
