/*
 * Ends the app process, optionally relaunching it, through a broadcast to its own package.
 * restartApp may first tell a host app, then stops the operations reporter and sends the
 * END_PROCESS broadcast with a restart flag. The receiver installed by register then schedules
 * MainActivity if asked, unregisters itself, calls the kill listener and kills the process.
 */
package com.belbevio.muse.desktop.feature.restart;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;

public class RestartReceiver extends BroadcastReceiver {

    private static String endProcessAction = "com.belbevio.muse.desktop.END_PROCESS";
    private static String restartExtra = "restart";

    /**
     * catch restart action.
     */
    public static void register(Context context) {
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new RestartReceiver(), new IntentFilter(endProcessAction),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new RestartReceiver(), new IntentFilter(endProcessAction));
        }
    }

    public static void setKillListener(KillListener killListener) {
        RestartReceiver.killListener = killListener;
    }

    /**
     * send restart intent and finish app.
     */
    public static void restartApp(Context context, boolean needRestart) {
        if (AppConfig.isHostMode() && CommonConfig.notifyHostOnRestart && needRestart) {
            Intent landscapeIntent = new Intent("com.belbevio.huiaichang.RESTART_APP");
            landscapeIntent.putExtra("landscape_mode", CommonConfig.landscapeMode);
            context.sendBroadcast(landscapeIntent);
        }

        OpDataReporter.getInstance().stop();

        Intent intent = new Intent(endProcessAction);
        intent.setPackage(context.getPackageName());
        // setPackage limits delivery to this app's own receivers.
        intent.putExtra(restartExtra, needRestart);

        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean needRestart = false;
        // A missing intent or missing extras counts as no restart.
        if (null != intent && null != intent.getExtras()) {
            needRestart = intent.getExtras().getBoolean(restartExtra, false);
        }

        if (needRestart) {
            Intent mStartActivity = new Intent(context, MainActivity.class);
            int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // FLAG_CANCEL_CURRENT replaces any pending intent already held for request code
            // 123456, and FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, mStartActivity, pendingFlags);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires 500 ms later, after this process has been killed, and starts
            // MainActivity in a new process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        }

        context.unregisterReceiver(this);

        if (null != killListener) {
            killListener.onKillApp();
        }

        // System.exit runs only if killProcess returns.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    private static KillListener killListener;

    public interface KillListener {
        void onKillApp();
    }
}
