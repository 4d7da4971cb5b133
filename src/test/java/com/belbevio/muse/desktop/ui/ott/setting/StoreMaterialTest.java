package com.belbevio.muse.desktop.ui.ott.setting;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The store's materials (main logo, boot animation, boot logo) come from the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreMaterialTest {

    @After
    public void tearDown() {
        RunningProgram.stop();
        AppConfig.config.ui.showBootLogoSetting = false;
    }

    /**
     * Some seconds after the launch's store fetch the main logo is kept in the store folder and the
     * home page's logo reads it, and the boot animation is downloaded; the interface page's boot
     * logo row, shown since the store has a boot logo, fetches the boot logo and unpacks its frame.
     */
    @Test
    public void theStoresMaterialsAreDownloadedAndTheBootLogoRowFetchesItsLogo() throws Exception {
        AppConfig.config.ui.showBootLogoSetting = true;
        RunningProgram screen = RunningProgram.start();
        assertTrue(screen.reachesMainScreen(20000));
        File mainLogo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store/muse_store_main_logo.png");
        File store = new File(Environment.getExternalStorageDirectory(), "muse/store");
        assertTrue(waitFor(() -> new File(store, "bootanimation.zip").isFile(), 40000));
        assertTrue(mainLogo.isFile());
        OttHomePagerFragment home = screen.find(OttMainFragment.class).getHomePager();
        assertEquals(mainLogo.getPath(), home.homeViewModel.getLogoPath());

        screen.main = screen.find(OttMainFragment.class);
        home.lifecycleTracker.openSettings(home);
        OttSettingsFragment settings = screen.waitForPage(OttSettingsFragment.class);
        OttSettingsFragmentTest.row(settings, R.string.page_settings_ui).performClick();
        waitFor(() -> screen.topPage() != settings && ((OttSettingsFragment) screen.topPage()).getView() != null);
        OttSettingsFragmentTest.row((OttSettingsFragment) screen.topPage(), R.string.setting_boot_logo).performClick();
        waitFor(() -> new File(store, "bootlogo/logo.bmp").isFile());
    }
}
