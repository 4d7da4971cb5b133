/*
 * Calls RestartReceiver.restartApp with and without a restart and checks how the process ends.
 * endProcess installs a SecurityManager that records the System.exit status and throws, so the JVM
 * keeps running. Afterwards it puts back the manager it replaced. Both cases end with status 1.
 * With restart the process is marked killed and an alarm holds an Intent for MainActivity; without
 * restart no alarm is set.
 */
package com.belbevio.muse.desktop.feature.restart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.belbevio.muse.desktop.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** The end-process broadcast reaches the receiver that App registers at its start. */
@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    /** Sends the broadcast and gives the status the process ended with (the JVM itself is kept). */
    private static int endProcess(Application app, boolean restart) {
        // MIN_VALUE means exit was never called, and a test then sees it instead of a status.
        int[] status = {Integer.MIN_VALUE};
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that only exit is refused; every other check passes, including
            // restoring the saved manager in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing is what stops System.exit; the exception unwinds out of restartApp or
                // the looper and is caught below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            RestartReceiver.restartApp(app, restart);
            // Runs any work restartApp posted to the main looper, where the exit may be called.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException ended) {
            // System.exit, refused so that the tests go on.
        } finally {
            // Restored in finally so that later tests do not run with exits refused.
            System.setSecurityManager(saved);
        }
        return status[0];
    }

    @Test
    public void restartEndsTheProcessAndRelaunchesMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        assertEquals(1, endProcess(app, true));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // getSavedIntent reads the Intent inside the alarm's PendingIntent, whose component must
        // be MainActivity.
        Intent relaunch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void exitWithoutRestartSchedulesNoRelaunch() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, endProcess(app, false));
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
