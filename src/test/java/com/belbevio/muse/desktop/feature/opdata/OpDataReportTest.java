/*
 * Starts the program, clicks the volume-up button 120 times, then checks the op/report sent to the
 * fake cloud and the local data file. Pausing 200 ms after every tenth click lets each batch of
 * ten records be written before the next batch begins.
 */
package com.belbevio.muse.desktop.feature.opdata;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The operation records are written to the box in batches of ten and reported to the cloud after ten batches. */
@RunWith(RobolectricTestRunner.class)
public class OpDataReportTest {

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void clicksAreBatchedIntoTheFileAndReported() throws Exception {
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(30000));
        View volumeUp = program.activity.findViewById(R.id.image_volume_incr);
        File data = new File(Environment.getExternalStorageDirectory(), "muse/op/data.txt");

        // i % 10 == 9 holds at i = 9, 19, … 119, so the loop idles twelve times, once after each
        // group of ten clicks.
        for (int i = 0; i < 120; i++) {
            volumeUp.performClick();
            if (i % 10 == 9) {
                idle(200);
            }
        }

        assertTrue(waitFor(() -> !program.cloud.reports("op/report").isEmpty(), 10000));
        String reported = program.cloud.reports("op/report").get(0).get("data").getAsString();
        assertTrue(reported, reported.contains("click_button|button_volume_plus|{"));
        // Asks only for at least 90 lines in the report, not an exact count tied to the 120
        // clicks.
        assertTrue(reported.split("\n").length >= 90);
        // What was reported is cleared from the box's file.
        assertTrue(data.length() < reported.length());
    }
}
