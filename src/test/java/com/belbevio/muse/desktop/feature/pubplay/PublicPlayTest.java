package com.belbevio.muse.desktop.feature.pubplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Public play: with nothing ordered, the player's request for the next song is given one to play. */
@RunWith(RobolectricTestRunner.class)
public class PublicPlayTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private RoomViewModel room;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(room);
        RunningProgram.stop();
    }

    @Test
    public void anEmptyQueuePlaysAPublicSongOnTheBox() {
        ShadowLog.stream = System.out;
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        room = screen.main.getViewModel(RoomViewModel.class);
        assertTrue(room.getOrderedList().isEmpty());

        // The player asks for the next song as it does when one ends (PlaybackController).
        Media picked = room.requestMediaDetail(null).blockingFirst();
        assertFalse(picked.getClass().getSimpleName(), picked.getMediaId() == null || picked.getMediaId().isEmpty());
        assertFalse(picked.isInCloud());
        assertTrue(room.getOrderedList().isEmpty());
        // The next request goes on through the fetched list.
        assertNotEquals(picked.getMediaId(), room.requestMediaDetail(picked).blockingFirst().getMediaId());
    }
}
