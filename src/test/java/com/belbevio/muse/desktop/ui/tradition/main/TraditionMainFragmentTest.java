/*
 * Starts the program with a route built by MainPageRouter from the launch's settings tree. It then
 * checks that the traditional main fragment is in place and that its home pager is present, either
 * held by it or on top. Finally it checks that the tab bar shows one view per tab bean.
 */
package com.belbevio.muse.desktop.ui.tradition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.view.menu.MenuTabLayout;
import com.belbevio.muse.desktop.ui.base.navigation2.MainPageRouter;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraditionMainFragmentTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The traditional main screen, put in place by its router, holds its home page and lists the skin's tabs in its tab bar. */
    @Test
    public void traditionalHomeShowsItsTabBar() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath(),
                launch -> new MainPageRouter(launch.lifecycleTracker.settingsTree).openMainTab(launch));
        assertTrue(screen.main instanceof TraditionMainFragment);
        assertTrue(screen.main.getHomePager() instanceof TraditionHomePagerFragment
                || screen.topPage() instanceof TraditionHomePagerFragment);
        MenuTabLayout tabs = screen.main.getView().findViewById(R.id.menu_tab_layout);
        // Tab beans may arrive after the screen does; this waits until at least one is there.
        RunningProgram.waitFor(() -> tabs.getTabBeans() != null && !tabs.getTabBeans().isEmpty());
        // The default skin has one tab.
        assertEquals(1, tabs.getTabBeans().size());
        // The tab bar has one child per tab bean.
        assertEquals(1, tabs.getChildCount());
    }
}
