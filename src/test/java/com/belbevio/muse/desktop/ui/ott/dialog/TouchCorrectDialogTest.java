/*
 * Shows TouchCorrectDialog on a 1280 by 720 screen and sends five touch-up events near its
 * crosses. It then checks that the dialog writes a calibration file, closes, and that no further
 * correction is reported as needed.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belbevio.muse.desktop.feature.correct.CorrectTypes;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class TouchCorrectDialogTest {

    @Test
    public void fiveTouchesSaveTheCorrectionAndCloseTheDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchCorrectDialog dialog = new TouchCorrectDialog(activity, new SystemFeature(activity.getApplication()));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        View layout = shown.findViewById(R.id.layout_correct);
        int w = layout.getWidth(), h = layout.getHeight(), m = 60;

        // Every touch lands 10 px right of and 5 px below its cross.
        int[][] targets = {{m, m}, {w - m, m}, {w - m, h - m}, {m, h - m}, {w / 2, h / 2}};
        for (int[] t : targets) {
            assertTrue(shown.isShowing());
            long now = SystemClock.uptimeMillis();
            // Each touch is a single ACTION_UP event at the shifted point.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, t[0] + 10, t[1] + 5, 0));
        }
        // Runs queued main-thread work so the file is written and the dialog is closed before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        File saved = CorrectTypes.getCalibrationFile(activity);
        // Since every touch is off by the same amount, the offsets in the file undo that shift:
        // -655360 is -10 × 65536 and -327680 is -5 × 65536.
        assertEquals("65536 0 -655360 0 65536 -327680 65536",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
        assertFalse(shown.isShowing());
        // Once the file is written, checkNeedCorrect returns false.
        assertFalse(CorrectTypes.getInstance().checkNeedCorrect(activity, null));
    }
}
