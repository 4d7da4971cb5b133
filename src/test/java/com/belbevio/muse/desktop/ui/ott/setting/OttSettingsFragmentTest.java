package com.belbevio.muse.desktop.ui.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** The settings screen as the main screen opens it: through the program's navigator. */
@RunWith(RobolectricTestRunner.class)
public class OttSettingsFragmentTest {
    private CloudServer cloud;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        cloud = new CloudServer(CloudServer.PORT);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the program and opens the settings screen from the page on top, as its button does. */
    private OttSettingsFragment startAndOpenSettings() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(5);
        BaseFragment top = top();
        top.lifecycleTracker.openSettings(top);
        idle(5);
        return (OttSettingsFragment) top();
    }

    private BaseFragment top() {
        BaseFragment top = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                top = (BaseFragment) f;
            }
        }
        return top;
    }

    private static RecyclerView list(OttSettingsFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.setting_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 20000);
        return list;
    }

    /** The row whose title is the given string, or null. */
    private static View row(OttSettingsFragment page, int titleRes) {
        RecyclerView list = list(page);
        String title = page.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.setting_title)).getText())) {
                return row;
            }
        }
        return null;
    }

    private OttSettingsFragment openRow(OttSettingsFragment page, int titleRes) throws InterruptedException {
        row(page, titleRes).performClick();
        idle(5);
        return (OttSettingsFragment) top();
    }

    @Test
    public void eachPageOpensFromTheSettingsScreen() throws Exception {
        OttSettingsFragment settings = startAndOpenSettings();
        assertEquals(SettingsPage.PAGE_SETTING, settings.settingPage);
        int[] titles = {R.string.page_settings_network, R.string.setting_database, R.string.page_settings_player,
                R.string.page_settings_ui, R.string.page_settings_about};
        SettingsPage[] pages = {SettingsPage.PAGE_NETWORK, SettingsPage.PAGE_DATABASE, SettingsPage.PAGE_PLAYER,
                SettingsPage.PAGE_UI, SettingsPage.PAGE_ABOUT};
        for (int i = 0; i < titles.length; i++) {
            OttSettingsFragment page = openRow(settings, titles[i]);
            assertEquals(pages[i], page.settingPage);
            assertTrue(pages[i] + " has rows", list(page).getChildCount() > 0);
            controller.get().getSupportFragmentManager().popBackStackImmediate();
            idle(2);
            assertEquals(settings, top());
        }
    }

    @Test
    public void aSwitchIsKeptAcrossARestart() throws Exception {
        OttSettingsFragment ui = openRow(startAndOpenSettings(), R.string.page_settings_ui);
        CompoundButton floatButton = row(ui, R.string.setting_float_button).findViewById(R.id.setting_switch);
        boolean before = floatButton.isChecked();
        row(ui, R.string.setting_float_button).performClick();
        assertNotEquals(before, floatButton.isChecked());
        controller.pause().stop().destroy();

        OttSettingsFragment again = openRow(startAndOpenSettings(), R.string.page_settings_ui);
        assertNotEquals(before, ((CompoundButton) row(again, R.string.setting_float_button).findViewById(R.id.setting_switch)).isChecked());
    }
}
