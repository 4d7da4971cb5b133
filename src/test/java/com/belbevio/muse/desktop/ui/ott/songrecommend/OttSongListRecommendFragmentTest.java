/*
 * Starts the program and asks the home page's lifecycle tracker for the recommendation dialog. It
 * finds the dialog in the activity's fragment manager, using its class name as the tag. It then
 * compares the media ids in the dialog's view model live list with the expected ranking and with
 * the adapter's row count.
 */
package com.belbevio.muse.desktop.ui.ott.songrecommend;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.viewmodel.SongRecommendViewModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OttSongListRecommendFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The home's recommend call opens the dialog with the local media server's recommendation: its hot ranking. */
    @Test
    public void recommendedSongsAreListed() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openRecommend(null);
        RunningProgram.idle(500);
        OttSongListRecommendFragment dialog = (OttSongListRecommendFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(OttSongListRecommendFragment.class.getName());
        RecyclerView list = dialog.getDialog().findViewById(R.id.song_list);
        RunningProgram.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // After the first rows arrive, half a second more lets the list settle before it is read.
        RunningProgram.idle(500);
        List<String> ids = new ArrayList<>();
        for (Song song : dialog.getViewModel(SongRecommendViewModel.class).getSongsLive().getValue()) {
            ids.add(song.getMediaId());
        }
        // These are the same four ids, in the same order, that the hot song list pages through.
        assertEquals(List.of("7122199", "7301015", "7544963", "7100001"), ids);
        assertEquals(ids.size(), list.getAdapter().getItemCount());
    }
}
