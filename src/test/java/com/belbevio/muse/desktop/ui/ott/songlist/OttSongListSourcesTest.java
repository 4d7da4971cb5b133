/*
 * Opens five song lists from the home page in turn, pages each to its end and compares the media
 * ids gathered with the order each source should give. Before the program starts, mls-state.json
 * in the temporary folder is written with three favourites and three click records timed relative
 * to now, and the page size is set to one. The expected favourite and recent lists run newest
 * first. For example, 7100001 at now minus 1000 ms leads the favourites, and 7122199 at now minus
 * 1000 ms leads the recent songs.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.RunningProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class OttSongListSourcesTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    /**
     * Copied when the instance is built, so tearDown can put the static back.
     */
    private final int listSize = AppConfig.ListDimens.SongListSize.totalSize;

    @After
    public void tearDown() {
        AppConfig.ListDimens.SongListSize.totalSize = listSize;
        RunningProgram.stop();
    }

    /**
     * New, hot, local, recent and favourite songs each page through their own source on the local
     * media server (a first load of two songs, then one a page), on a box with three favourites and
     * three songs sung lately.
     */
    @Test
    public void eachSongListPagesThroughItsSource() throws Exception {
        long now = System.currentTimeMillis();
        // Each favourite maps to a time; each click record holds a count, a date and op, dated at
        // the same offsets from now.
        Files.write(new File(root.getRoot(), "mls-state.json").toPath(), ("{\"favs\": {\"7100003\": " + (now - 3000)
                + ", \"7544963\": " + (now - 2000) + ", \"7100001\": " + (now - 1000) + "},"
                + " \"clicks\": {\"7301015\": {\"count\": 2, \"date\": " + (now - 3000) + ", \"op\": 1},"
                + " \"7100002\": {\"count\": 1, \"date\": " + (now - 2000) + ", \"op\": 1},"
                + " \"7122199\": {\"count\": 1, \"date\": " + (now - 1000) + ", \"op\": 1}}}")
                .getBytes(StandardCharsets.UTF_8));
        AppConfig.ListDimens.SongListSize.totalSize = 1;
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        // LinkedHashMap keeps the opening order; Map.equals ignores order, so the final assertion
        // holds either way.
        Map<String, Consumer<BaseFragment>> sources = new LinkedHashMap<>();
        sources.put("new", home.lifecycleTracker::openNewPlaylists);
        sources.put("hot", home.lifecycleTracker::openHotPlaylists);
        sources.put("local", home.lifecycleTracker::openLocal);
        sources.put("recent", home.lifecycleTracker::openRecent);
        sources.put("favourite", home.lifecycleTracker::openFavorite);
        Map<String, List<String>> found = new LinkedHashMap<>();
        for (Map.Entry<String, Consumer<BaseFragment>> source : sources.entrySet()) {
            source.getValue().accept(home);
            RunningProgram.idle(500);
            OttSongListFragment page = screen.waitForPage(OttSongListFragment.class);
            RunningProgram.waitFor(() -> page.presenter.getSongs().getValue() != null
                    && page.presenter.getSongs().getValue().size() > 0);
            RecyclerView list = ((MyRecyclerView) page.getView().findViewById(R.id.song_list)).recyclerView;
            int size = 0;
            // Scrolls to the last loaded song and idles until a round brings no new songs, for at
            // most ten rounds. For recent, two songs load first, the scroll to index 1 brings a
            // third, and the scroll to index 2 brings none, which ends the loop.
            for (int i = 0; i < 10 && page.presenter.getSongs().getValue().size() > size; i++) {
                size = page.presenter.getSongs().getValue().size();
                list.scrollToPosition(size - 1);
                RunningProgram.idle(800);
            }
            found.put(source.getKey(), ids(page.presenter.getSongs().getValue()));
            // Returns home, so the next source opens from there and waitForPage finds its new
            // page.
            page.pop();
            RunningProgram.idle(500);
        }
        // Hot, recent and favourite hold more than the first load: their later songs came in pages.
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("new", List.of("7544963", "7100002"));
        expected.put("hot", List.of("7122199", "7301015", "7544963", "7100001"));
        expected.put("local", List.of("7301015", "7100001"));
        expected.put("recent", List.of("7122199", "7100002", "7301015"));
        expected.put("favourite", List.of("7100001", "7544963", "7100003"));
        assertEquals(expected, found);
    }

    /**
     * Collects media ids in list order, since the assertion compares lists.
     */
    private static List<String> ids(PagedList<Song> songs) {
        List<String> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.getMediaId());
        }
        return ids;
    }
}
