/*
 * Starts the whole program on its main screen over a temporary folder and checks the home page it
 * opens. The test expects the default template id, eleven module views in the banner container
 * with a Banner inside the first, and a click on the second that brings the song list page to the
 * top.
 */
package com.belbevio.muse.desktop.ui.ott.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OttHomePagerFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after each test whatever its outcome and stops the program that mainScreenOver
        // started.
        RunningProgram.stop();
    }

    /** The default skin's one tab gives the home its banner and ten tiles; the song tile opens the song list. */
    @Test
    public void homeShowsItsTabsBannerAndTilesAndATileOpensItsList() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        assertEquals("server_recommend", home.lifecycleTracker.getHomeTemplateId());

        ViewGroup modules = home.bannerContainer;
        // Eleven children are one banner module plus ten tiles.
        assertEquals(11, modules.getChildCount());
        assertTrue(((ViewGroup) modules.getChildAt(0)).getChildAt(0) instanceof Banner);

        // The second child is the first tile after the banner module, the one that should open the
        // song list.
        modules.getChildAt(1).performClick();
        // Gives the click's page change time to run before the top page is read.
        RunningProgram.idle(1000);
        assertTrue(screen.topPage() instanceof OttSongListFragment);
    }
}
