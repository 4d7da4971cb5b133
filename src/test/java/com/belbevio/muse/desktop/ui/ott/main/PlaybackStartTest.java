package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Playback starts by itself from the program's start, as the main screen opens the room. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStartTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private PlaybackController playback;

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Public play starts once the launch reaches the main screen; two songs the cloud pushes
     * (downloaded by the local server) play without a key, one right after the other.
     */
    @Test
    public void publicPlayStartsByItselfAndSongsTheCloudOrdersFollowIt() throws Exception {
        program.startWhole();
        playback = program.playback;
        program.waitFor(() -> playable(3) && playback.isVideoPlaying());
        assertTrue(playback.getPlayingMedia().isPubPlay());

        RunningProgram.waitFor(() -> !program.running.socket.connected().isEmpty());
        List<String> ordered = List.of("7122199", "7544963");
        for (String id : ordered) {
            program.running.socket.push("{\"cmd\":\"add_media\",\"media_id\":\"" + id + "\",\"id\":\"q" + id + "\",\"media_type\":1}");
        }
        // The songs that play, in turn. The two downloads run side by side, so either may be queued first.
        List<String> played = new ArrayList<>();
        program.waitFor(() -> {
            String id = playable(3) && playback.isVideoPlaying() ? playback.getPlayingMedia().getMediaId() : null;
            if (id != null && (played.isEmpty() || !id.equals(played.get(played.size() - 1)))) {
                played.add(id);
            }
            return played.containsAll(ordered);
        });
        assertTrue(played.toString(), played.containsAll(ordered));
        assertEquals(played.toString(), 1, Math.abs(played.lastIndexOf(ordered.get(0)) - played.lastIndexOf(ordered.get(1))));
    }

    /**
     * Clicking the row of the song that public play has just started plays it at once as ordered;
     * it stays in the queue until sung, and a second song ordered meanwhile waits for it to end.
     */
    @Test
    public void aSongOrderedOnAnIdleBoxPlaysAtOnceAndASecondWaits() throws Exception {
        program.startWhole();
        playback = program.playback;
        RoomViewModel room = program.main.getViewModel(RoomViewModel.class);
        program.waitFor(() -> playable(10) && playback.isVideoPlaying());
        OttHomePagerFragment home = program.main.getHomePager();
        home.lifecycleTracker.openSongs(home);
        OttSongListFragment page = program.running.waitForPage(OttSongListFragment.class);
        RecyclerView list = ((MyRecyclerView) page.getView().findViewById(R.id.song_list)).recyclerView;
        RunningProgram.songIdsOf(page); // its rows loaded
        Media before = playback.getPlayingMedia();
        program.waitFor(() -> playback.isVideoPlaying() && playback.getPlayingMedia() != before);
        Media pub = playback.getPlayingMedia();
        assertTrue(pub.isPubPlay());

        long clicked = SystemClock.uptimeMillis();
        row(page, list, pub.getMediaId(), true).performClick();
        program.waitFor(() -> playback.isVideoPlaying() && playback.getPlayingMedia().isUserOrdered());
        Media ordered = playback.getPlayingMedia();
        assertEquals(pub.getMediaId(), ordered.getMediaId());
        assertTrue(SystemClock.uptimeMillis() - clicked < 3000);
        TextView count = home.getView().findViewById(R.id.order_list_count);
        program.waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals("1", count.getText().toString());
        assertEquals(List.of(ordered), room.getOrderedList());
        assertTrue(room.getQueuedMedia().isEmpty());

        row(page, list, pub.getMediaId(), false).performClick();
        program.waitFor(() -> room.getOrderedList().size() == 2);
        PlayingProgram.idle(Duration.ofMillis(1000));
        assertSame(ordered, playback.getPlayingMedia());
        String second = room.getOrderedList().get(1).getMediaId();
        program.waitFor(() -> second.equals(playback.getPlayingMedia().getMediaId()));
        assertTrue(SystemClock.uptimeMillis() - clicked >= 9000);
        assertEquals(List.of(ordered), room.getQueuedMedia());
        assertEquals(second, room.getOrderedList().get(0).getMediaId());
    }

    /** The row of the on-box song with the given id (same) or of the other on-box one. */
    private static View row(OttSongListFragment page, RecyclerView list, String id, boolean same) {
        List<Song> songs = page.presenter.getSongs().getValue();
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isInCloud() && id.equals(songs.get(i).getMediaId()) == same) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(id);
    }

    private final Set<File> songFiles = new HashSet<>();

    /** The songs that the local server has put on the box (its own and its downloads) last the given seconds. */
    private boolean playable(long seconds) {
        List<File> dirs = new ArrayList<>(List.of(Environment.getExternalStorageDirectory()));
        for (int i = 0; i < dirs.size(); i++) {
            File[] files = dirs.get(i).listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (f.getName().endsWith(".wav") && songFiles.add(f)) {
                    PlayingProgram.playable(f, seconds);
                }
            }
        }
        return true;
    }
}
