/*
 * Handles broadcasts that carry a voice-assistant URI in the "uri" extra. It strips the known
 * prefix and hands the rest to AiManager.parseUri. When the parsed answer is an order_song action
 * and the app is not in front, it launches MainActivity. AiManager registers an instance at
 * runtime for its custom action, so this runs only while that registration is live.
 */
package com.belbevio.muse.desktop.feature.ai;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

import java.util.List;

import timber.log.Timber;

public class AiBroadcastReceiver extends BroadcastReceiver {
    /** What the voice assistant's URIs start with; the rest is the command. */
    public static final String URI_PREFIX = "huiaichang://?";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AiManager", "ai onReceive ******");
        if (intent == null || context == null) {
            Log.i("AiManager", "Receive empty intent.");
            return;
        }
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        String uri = intent.getStringExtra("uri");
        Log.i("AiManager", "ai onReceive: " + uri);
        Timber.d("AiManager onReceive: %s", uri);

        if (TextUtils.isEmpty(uri) || !uri.startsWith(URI_PREFIX)) {
            return;
        }

        // replace removes every occurrence of the prefix, not only the leading one, and the
        // remaining text is the command passed to parseUri.
        String param = uri.replace(URI_PREFIX, "");

        // parseUri returns null for a call made within two seconds of the last accepted one. A
        // repeated broadcast therefore stops at the isOrderSong check below.
        AiuiAnswer answer = AiManager.parseUri(param);
        Timber.d("AiManager isOrderSong: %s", isOrderSong(answer));
        if (!isOrderSong(answer)) {
            return;
        }
        // The app counts as running only when its own foreground flag and the process importance
        // both say so. If either says no, the activity is started.
        if (!isAppRunning(context)) {
            launchApp(context);
        }
    }

    private void launchApp(Context context) {
        Timber.d("AiManager start muse app...");
        Intent launcher = new Intent(context, MainActivity.class);
        // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start
        // an activity from here.
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcher);
    }

    private boolean isOrderSong(AiuiAnswer answer) {
        if (answer == null) {
            return false;
        }
        return "order_song".equals(answer.getAction());
    }

    private boolean isAppRunning(Context context) {
        boolean foreGroundRunning = App.isForeground();
        return foreGroundRunning && isProcessForeground(context);
    }

    /**
     * Looks for a running process whose name equals this application's process name and whose
     * importance is IMPORTANCE_FOREGROUND.
     */
    private boolean isProcessForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
