/*
 * Tests how RoomViewModel's order queue reacts to songs ordered through EventBus and to add_media
 * and del_media commands pushed over the program's websocket. setUp starts the whole program,
 * waits for the main screen and an open socket, and takes RoomViewModel from the first fragment.
 * tearDown closes that socket before stopping the program. Results are checked three ways:
 * getOrderedList, the count that loadOrderList reports, and the box_orders entry the local server
 * writes to mls-state.json.
 */
package com.belbevio.muse.desktop.viewmodel;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.belbevio.muse.desktop.feature.medialist.MediaListListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


/** Ordering from the lists and from the cloud, as the running program joins them to the queue. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewModelTest {
    private RunningProgram program;
    private RoomViewModel room;

    @Before
    public void setUp() throws Exception {
        // Robolectric's log output is sent to standard output, so the program's logging shows in
        // the test run.
        ShadowLog.stream = System.out;
        program = RunningProgram.start();
        // The program gets up to 30 s to reach its main screen before any view model is read.
        assertTrue(program.reachesMainScreen(30000));
        room = ((BaseFragment) program.activity.getSupportFragmentManager().getFragments().get(0)).getViewModel(RoomViewModel.class);
        // Logged in, the websocket open and the local media server bound.
        assertTrue(waitFor(() -> !program.socket.connected().isEmpty(), 15000));
    }

    @After
    public void tearDown() throws Exception {
        RunningProgram.closeTheProgramsSocket(room);
        RunningProgram.stop();
    }

    /**
     * This maps media to their ids, so an order can be compared as a string such as "[7301015,
     * 7100001]".
     */
    private static List<String> ids(List<Media> list) {
        List<String> ids = new ArrayList<>();
        for (Media media : list) {
            ids.add(media.getMediaId());
        }
        return ids;
    }

    private Song song(String id) {
        // Songs are looked up through the view model's own songService, which blocks until the
        // first result.
        return room.songService.getSong(id).blockingFirst().getSong();
    }

    /** The box's orders as the local media server keeps them (type 1: ordered). */
    private static String ordersAtTheLocalServer() {
        File state = new File(Environment.getExternalStorageDirectory(), "MuseLocalServer/mls-state.json");
        try {
            JsonObject orders = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("box_orders");
            // Key "1" is the ordered type. String.valueOf on the JsonElement yields its JSON text,
            // for example ["7301015","7122199"], or "null" if the key is missing.
            return String.valueOf(orders.get("1"));
        } catch (IOException | RuntimeException notYet) {
            return "";
        }
    }

    private int orderCount() {
        // A one-element array is used because the anonymous listener can only write to an
        // effectively final holder. If the listener is not called before loadOrderList returns, -1
        // comes back.
        int[] count = {-1};
        room.loadOrderList(new MediaListListener() {
            @Override
            public void onResult(List<Media> list) {
                count[0] = list.size();
            }
        });
        return count[0];
    }

    @Test
    public void songsOrderedFromAListAndByTheCloudJoinTheQueueMoveToTopAndAreDeleted() throws Exception {
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song("7301015")).build());
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song("7100001")).build());
        // Ordering 7301015 a second time adds nothing, so the queue still has two entries in their
        // first order.
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song("7301015")).build());
        assertEquals("[7301015, 7100001]", ids(room.getOrderedList()).toString());
        assertEquals(2, orderCount());

        // A song the cloud pushes is downloaded by the local server, then joins the queue.
        assertEquals(1, program.socket.push("{\"cmd\":\"add_media\",\"media_id\":\"7122199\",\"id\":\"q1\",\"media_type\":1}"));
        // The cloud's song joins the queue only after the local server has downloaded it, so the
        // test polls for up to 10 s.
        assertTrue(waitFor(() -> ids(room.getOrderedList()).size() == 3, 10000));
        assertEquals(3, orderCount());

        // The song menu's move to top puts a song right behind the one on screen.
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song("7122199")).setAddToTop(true).build());
        assertEquals("[7301015, 7122199, 7100001]", ids(room.getOrderedList()).toString());

        // The cloud deletes one; the local server is told the queue that is left.
        assertEquals(1, program.socket.push("{\"cmd\":\"del_media\",\"media_id\":\"7100001\"}"));
        // The delete is checked by reading the local server's saved state, which is written
        // asynchronously.
        assertTrue(waitFor(() -> ordersAtTheLocalServer().equals("[\"7301015\",\"7122199\"]"), 5000));
        assertEquals(2, orderCount());
    }

    @Test
    public void aSongMarkedFavouriteIsKeptByTheLocalServerAndUnmarkedAgain() {
        // The song menu's favourite goes through RoomViewModel.requestSongDelete (toggles the mark).
        Song song = song("7301015");
        assertTrue(room.requestSongDelete(song).blockingFirst().isOK());
        assertTrue(song.fav_at > 0);
        assertTrue(song("7301015").fav_at > 0);
        assertTrue(room.requestSongDelete(song).blockingFirst().isOK());
        assertTrue(song("7301015").fav_at <= 0);
    }

    @Test
    public void aDeleteOnAnEmptyQueueLeavesItEmptyAndTheSocketOpen() throws Exception {
        // Deleting a song that is not in the queue is expected to leave box_orders as an empty
        // array and no error that drops the connection.
        assertEquals(1, program.socket.push("{\"cmd\":\"del_media\",\"media_id\":\"7301015\"}"));
        assertTrue(waitFor(() -> ordersAtTheLocalServer().equals("[]"), 5000));
        assertEquals(0, orderCount());
        assertTrue(room.getPlaylist().isEmpty());
        // Exactly one socket connection is still open after the delete.
        assertEquals(1, program.socket.connected().size());
    }

    @Test
    public void aSongOnlyInTheCloudIsRefusedWithoutALicenceAndTheActivationPageSaysSo() throws Exception {
        Song cloudSong = song("7122199");
        // The song is cloud-only to begin with. Without a licence, ordering it is expected to open
        // OttActivateFragment, leave the playlist empty, and leave the song still in the cloud.
        assertTrue(cloudSong.isInCloud());
        EventBus.getDefault().post(new EventOrderSong.Builder().song(cloudSong).build());

        assertTrue(waitFor(() -> program.page(OttActivateFragment.class) != null, 5000));
        assertTrue(room.getPlaylist().isEmpty());
        assertTrue(song("7122199").isInCloud());
    }
}
