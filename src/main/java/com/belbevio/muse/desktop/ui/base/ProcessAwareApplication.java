/*
 * Application class that records which process it runs in and whether MainActivity and
 * AgeTestActivity currently exist. In onCreate it registers itself for activity lifecycle
 * callbacks. It then finds the current process name by matching its pid against ActivityManager's
 * running processes. The process flags are computed once, in onCreate. The activity flags are
 * static, set in onActivityCreated and cleared in onActivityDestroyed, and each process keeps its
 * own copy.
 */
package com.belbevio.muse.desktop.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import androidx.multidex.MultiDexApplication;

import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;

import java.util.List;
import timber.log.Timber;

public class ProcessAwareApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so callers can read them through the static getters without the application
     * instance.
     */
    private static boolean mainActivityAlive;
    private static boolean ageTestActivityAlive;

    private boolean mainProcess;
    private boolean httpServerProcess;
    private boolean localServerProcess;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Registration comes first, then the ActivityManager lookup; if no name is found, all
        // three flags stay false.
        initProcessFlags(this);
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isHttpServerProcess() {
        return httpServerProcess;
    }


    private void initProcessFlags(Context context) {
        String processName = getProcessNameByPid(context, Process.myPid());
        // Main only when the name equals the package name exactly; the other two match substrings,
        // so a name containing both fragments sets both flags.
        mainProcess = !TextUtils.isEmpty(processName) && context.getPackageName().equals(processName);
        httpServerProcess = !TextUtils.isEmpty(processName) && processName.contains("httpServer");
        localServerProcess = !TextUtils.isEmpty(processName) && processName.contains("localserver");
    }

    public static String getProcessSuffix(Context context) {
        String processName = getProcessNameByPid(context, Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            // 主进程的processName等于包名
            return "main";
        }

        // Both replace calls remove every occurrence. For example, package com.example.app with
        // process com.example.app:httpServer gives ":httpServer", then "httpServer". The main
        // process leaves an empty suffix and gets "main".
        String suffix = processName.replace(context.getPackageName(), "").replace(":", "");

        return (TextUtils.isEmpty(suffix) ? "main" : suffix);
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null. That case and a pid with no match both give
        // null, which the callers here treat like an empty name.
        if (runningAppProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }

    public static boolean isMainActivityAlive() {
        return mainActivityAlive;
    }

    public static boolean isAgeTestActivityAlive() {
        return ageTestActivityAlive;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.d("onActivityCreated: %s", activity.getClass().getSimpleName());
        // instanceof, so subclasses of these activities set and clear the flags too.
        if (activity instanceof MainActivity) {
            mainActivityAlive = true;
        }

        if (activity instanceof AgeTestActivity) {
            ageTestActivityAlive = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.d("onActivityStarted: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.d("onActivityResumed: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.d("onActivityPaused: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.d("onActivityStopped: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.d("onActivitySaveInstanceState: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.d("onActivityDestroyed: %s", activity.getClass().getSimpleName());
        if (activity instanceof MainActivity) {
            mainActivityAlive = false;
        }

        if (activity instanceof AgeTestActivity) {
            ageTestActivityAlive = false;
        }
    }
}
