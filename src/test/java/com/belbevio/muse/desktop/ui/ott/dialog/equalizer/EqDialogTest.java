/*
 * Launches the whole program with the EQ and system-service switches on and walks from the top
 * page into settings, then player settings, then the EQ dialog. It then raises the first band and
 * waits until the EQ setting stored in AppDatabase2 has type "8" with that boost. setUp sets the
 * config flags before the program is built and launched; tearDown restores them and stops the
 * program so later tests see the defaults.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.equalizer;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragmentTest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The EQ dialog as the player settings open it, on a box whose system service sets the EQ. */
@RunWith(RobolectricTestRunner.class)
public class EqDialogTest {
    private RunningProgram program;

    @Before
    public void setUp() {
        // The flags are set before the program is built and launched, so they are in place when it
        // starts.
        AppConfig.config.audio.EQ = true;
        AppConfig.config.thunder.tsService = true;
        program = new RunningProgram();
    }

    @After
    public void tearDown() {
        // AppConfig.config is shared static state, so each flag is reset here.
        AppConfig.config.audio.EQ = false;
        AppConfig.config.thunder.tsService = false;
        RunningProgram.stop();
    }

    /** Opens the settings row with the given title on the page on top. */
    private void open(int titleRes) {
        // Clicks the row with that title, then idles 500 ms so the next page or dialog is in place
        // before the caller continues.
        OttSettingsFragmentTest.row((OttSettingsFragment) program.activityTopPage(), titleRes).performClick();
        idle(500);
    }

    @Test
    public void aBandMovedOnTheDialogIsSetAndKeptAsTheCustomEq() throws Exception {
        program.launch();
        idle(500);
        // Settings open from the top page's lifecycleTracker; each step idles so the new page is
        // attached before its row is looked up.
        program.activityTopPage().lifecycleTracker.openSettings(program.activityTopPage());
        idle(500);
        open(R.string.page_settings_player);
        open(R.string.setting_audio_eq);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // laidOut returns the band list once it is laid out, so child 0, the first band, exists.
        RecyclerView bands = OttSettingsFragmentTest.laidOut(dialog.findViewById(R.id.layout_content), R.id.list_eq_boost);
        SeekBar first = bands.getChildAt(0).findViewById(R.id.boost_seekbar);
        first.setProgress(first.getProgress() + 3);
        // waitFor repeats the check until the stored type is "8", since the save may land after
        // the seek bar change.
        waitFor(() -> "8".equals(eq().getType()));
        assertEquals("8", eq().getType());
        // The first band's stored boost is 3, the amount the seek bar was raised.
        assertEquals(3, (int) eq().getBoostList().get(0));
    }

    /**
     * Opens a new AppDatabase2 on each call, so the value is read from storage as it stands.
     */
    private static AudioEQSetting eq() {
        return new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).getAudioEQSetting();
    }
}
