/*
 * Starts the whole program with light control on, reaches the main screen, and finds the home
 * page's atmosphere button by reflection. It then goes through settings, UI settings and the
 * atmosphere light row to pick a light type in LightTypeDialog, and waits for the button to show.
 * tearDown stops the program and turns the flag off, since AppConfig is shared state.
 */
package com.belbevio.muse.desktop.ui.ott.home;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.dialog.LightTypeDialog;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A box that controls the room's lights: its home page has the atmosphere button. */
@RunWith(RobolectricTestRunner.class)
public class AtmosphereButtonTest {

    @After
    public void tearDown() {
        RunningProgram.stop();
        AppConfig.config.ui.lightCtrl = false;
    }

    /**
     * The home page, built with the light control on and without a language button, holds the
     * atmosphere button, hidden until the settings' atmosphere light gets a light type.
     */
    @Test
    public void theHomePageWithLightControlShowsItsAtmosphereButtonOnceALightTypeIsSet() throws Exception {
        // The flag is set before start so the home page is built with light control on.
        AppConfig.config.ui.lightCtrl = true;
        RunningProgram screen = RunningProgram.start();
        // Waits up to 20000 ms for the main screen; the test fails if it is not reached.
        assertTrue(screen.reachesMainScreen(20000));
        screen.main = screen.find(OttMainFragment.class);
        OttHomePagerFragment home = screen.main.getHomePager();
        // atmosphereButton and rootLayout are read by field name; the button must be a direct
        // child of rootLayout.
        View button = ReflectionHelpers.getField(home, "atmosphereButton");
        assertSame(ReflectionHelpers.getField(home, "rootLayout"), button.getParent());
        assertEquals(View.GONE, button.getVisibility());

        home.lifecycleTracker.openSettings(home);
        OttSettingsFragment settings = screen.waitForPage(OttSettingsFragment.class);
        OttSettingsFragmentTest.row(settings, R.string.page_settings_ui).performClick();
        // Waits until a new page is on top and its view exists, so its rows can be found.
        waitFor(() -> screen.topPage() != settings && ((OttSettingsFragment) screen.topPage()).getView() != null);
        OttSettingsFragmentTest.row((OttSettingsFragment) screen.topPage(), R.string.atmosphere_light_setting).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LightTypeDialog);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list_select_list);
        // Clicks position 1, the second entry in the type list.
        types.performItemClick(null, 1, 1);
        // waitFor polls until the home page's button becomes VISIBLE after the type is set.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
    }
}
