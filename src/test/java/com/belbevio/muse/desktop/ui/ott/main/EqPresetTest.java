package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.system.TsSystemManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The EQ presets of a box with an EQ: the control bar's tone button opens the tone panel, whose EQ buttons set the preset. */
@RunWith(RobolectricTestRunner.class)
public class EqPresetTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void theTonePanelsEqButtonSetsThePresetOnTheBoxAndKeepsIt() throws Exception {
        // A box with an EQ: the EQ is the Thunder box system service's, which the launch screen binds.
        AppConfig.UiConfig.audio.EQ = true;
        AppConfig.config.thunder.tsService = true;
        program.playFirst();
        AppDatabase2 db = new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson());

        View toneButton = program.activity.findViewById(R.id.ctrl_volume);
        assertNotNull(toneButton);
        toneButton.performClick();
        program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog panel = ShadowDialog.getLatestDialog();
        View rock = panel.findViewById(R.id.button_eq_rock);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_eq_container).getVisibility());

        rock.performClick();
        program.waitFor(() -> "3".equals(db.getAudioEQSetting().getType()) && selected(rock));
        assertEquals("3", db.getAudioEQSetting().getType());
        assertEquals(List.of(7, 4, -4, 7, -2, 1, 5, 7, 9, 9), db.getAudioEQSetting().getBoostList());
        assertTrue(TsSystemManager.getInstance(RuntimeEnvironment.getApplication()).isAudioEqEnabled());
        assertTrue(selected(rock));
    }

    /** The panel marks the preset that the box has taken. */
    private static boolean selected(View button) {
        return button.findViewById(R.id.image_selected).getVisibility() == View.VISIBLE;
    }
}
