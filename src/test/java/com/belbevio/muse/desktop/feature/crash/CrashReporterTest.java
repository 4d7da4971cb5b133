/*
 * Registers a receiver for the crash-log action, starts the program, and waits for the main screen
 * and for a socket connection to the program. A report_crash_log command is then pushed over that
 * connection, and exactly one broadcast of the action must follow.
 */
package com.belbevio.muse.desktop.feature.crash;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belbevio.muse.desktop.RunningProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cloud's crash-log request reaches the box's crash collector as a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @After
    public void tearDown() {
        // Stops the program even when an assertion failed.
        RunningProgram.stop();
    }

    @Test
    public void aPushedCrashLogRequestIsBroadcast() throws Exception {
        // A copy-on-write list, because the receiver adds to it while waitFor polls it.
        List<String> heard = new CopyOnWriteArrayList<>();
        // The crash collector, an outside receiver of the action.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.belbevio.muse.REPORT_CRASH_LOG"));
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(30000));
        // The command can only be pushed over an open connection, so the test waits up to 15 s for
        // one.
        assertTrue(waitFor(() -> !program.socket.connected().isEmpty(), 15000));

        assertEquals(1, program.socket.push("{\"cmd\":\"report_crash_log\"}"));

        assertTrue(waitFor(() -> !heard.isEmpty(), 5000));
        // Exactly one broadcast, so a command handled twice fails here.
        assertEquals(1, heard.size());
    }
}
