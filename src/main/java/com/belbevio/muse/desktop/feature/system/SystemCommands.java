/*
 * Wraps device-level operations. Most methods build a fixed argument array for a tool such as pm,
 * am, getprop, setprop, dumpsys or ps and hand it to execCommand or execCommandOutput, which start
 * the process, read its stdout and stderr to the end, and then destroy it. The property getters
 * rely on execCommandOutput returning the joined stdout lines, or an empty string when the command
 * fails. The other methods query PackageManager and Settings, call framework methods through
 * reflection, or send a broadcast. Every method is static and nothing is shared between calls, so
 * they can be called in any order.
 */
package com.belbevio.muse.desktop.feature.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.Pkg;

import crash.verify.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import timber.log.Timber;

/**
 * 执行shell命令
 */
public class SystemCommands {


    /**
     * 调用系统默认安装器安装应用
     */
    public static void installApk(String path) {
        // Only an existing path is passed on. pm install -r reinstalls over an already installed
        // package. The command's output is discarded, so the caller gets no sign of whether
        // installation succeeded.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String[] command = {"pm", "install", "-r", path};
        execCommand(command);
    }

    /**
     * 使用反射安装应用
     */
    @SuppressWarnings("all")
    public static boolean installByReflect(Context context, String apkPath) {
        // PackageInstallObserver and an installPackage(Uri, observer, int, String) method are
        // looked up by name. A missing class or method, or a refused call, throws into the catch
        // and yields false. True means only that invoke returned, not that installation has
        // finished.
        try {
            PackageManager mPackageManager = context.getPackageManager();
            Class<?> pmClz = mPackageManager.getClass();
            Class<?> installObserverClz = Class.forName("android.app.PackageInstallObserver");
            Constructor<?> constructor = installObserverClz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object installObserver = constructor.newInstance();
            Method installMethod = pmClz.getDeclaredMethod("installPackage", new Class[]{Uri.class, installObserverClz, int.class, String.class});
            installMethod.setAccessible(true);
            installMethod.invoke(mPackageManager, Uri.fromFile(new File(apkPath)), installObserver, 2, null);
            Timber.d("installByReflect finish");
            return true;
        } catch (Exception e) {
            Timber.e(e, "installByReflect error.");
        }
        return false;
    }


    /**
     * 卸载包名为packageName的应用程序
     *
     * @param packageName 包名
     */
    public static void uninstallPackage(String packageName) {
        // Runs pm uninstall with no flags. Output and failures are swallowed by execCommand.
        String[] command = {"pm", "uninstall", packageName};
        execCommand(command);
    }

    /**
     * Start a service with "am startservice"
     *
     * @param component 服务组件名
     * @param key       int 参数的 key
     * @param value     int 参数的值
     */
    public static void startMuseService(String component, String key, int value) {
        Timber.d("Maw startMuseService: %s", component);
        // A fixed string extra named muse with the value muse is always added next to the caller's
        // int extra. For example, key "mode" and value 1 produce the arguments --ei mode 1.
        String[] cmd = {"am", "startservice", "-n", component, "--es", "muse", "muse", "--ei", key, String.valueOf(value)};
        execCommand(cmd);
    }

    // 获取屏幕转向命令:
    // adb shell getprop persist.sys.screenorientation
    public static String getScreenOrientation() {
        // Returns the raw property value, or an empty string when the property is unset or the
        // command fails. ThunderDisplayHelper treats an empty result as a failed read.
        String[] cmd = {"getprop", "persist.sys.screenorientation"};
        return execCommandOutput(cmd);
    }


    // 属性 ts.getbackmusic.set 为 on 时将其设为 off
    public static void turnOffBackMusic() {
        // The comparison is exact, so a value such as "ON" is left unchanged. readLine has already
        // stripped the trailing newline, so "on" followed by a newline still matches.
        String result = execCommandOutput(new String[]{"getprop", "ts.getbackmusic.set"});
        if ("on".equals(result)) {
            execCommand(new String[]{"setprop", "ts.getbackmusic.set", "off"});
        }
    }


    /**
     * 判断应用是否使用 android.uid.system
     *
     * @param packageName 包名
     */
    public static boolean isSystemUidPackage(String packageName) {
        // Lines are filtered in Java rather than through a shell pipe. Any output line mentioning
        // android.uid.system makes the result true. If dumpsys cannot run, the builder stays empty
        // and the result is false.
        StringBuilder sb = new StringBuilder();
        try {
            // 不经过 shell，在代码中过滤 dumpsys 输出
            String[] cmd = {"dumpsys", "package", packageName};
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("android.uid.system")) {
                    sb.append(line);
                }
            }
            // Reached only after stdout has reached end of stream.
            process.waitFor();
        } catch (Exception e) {
            Timber.e(e, "getMuseProcess error.");
        }
        return !TextUtils.isEmpty(sb.toString());
    }

    public static int getSoundTouch() {
        String[] cmdAry = new String[]{"getprop", "ts.soundtouch.set"};
        // Any value that is not an integer falls back to 0. This includes an empty result and the
        // string off written by disableSoundTouch.
        String result = execCommandOutput(cmdAry);
        int res = 0;
        try {
            res = Integer.parseInt(result);
        } catch (Exception e) {
        }
        return res;
    }

    public static void setSoundTouch(int val) {
        String[] cmdAry = new String[]{"setprop", "ts.soundtouch.set", String.valueOf(val)};
        execCommand(cmdAry);
    }

    public static void disableSoundTouch() {
        // Shares the property with setSoundTouch, but writes the string off instead of a number,
        // which getSoundTouch later reads as 0.
        String[] cmdAry = new String[]{"setprop", "ts.soundtouch.set", "off"};
        execCommand(cmdAry);
    }

    public static void setHdmiAlwaysOn(Context context, boolean isON) {
        try {
            // The manager class and its setHDMIAllwaysOn(boolean) method are resolved by name, and
            // a new instance is built with the Context constructor on every call. Where the class
            // does not exist, the exception is printed and nothing changes.
            Class<?> cls = Class.forName("android.app.LycooManager");
            Method m = cls.getMethod("setHDMIAllwaysOn", new Class[]{boolean.class});
            m.setAccessible(true);
            Object instance = cls.getDeclaredConstructor(Context.class).newInstance(context);
            m.invoke(instance, isON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableSoundEffects(Context ctx) {
        // The default of -1 makes an absent setting count as enabled. The write therefore happens
        // unless the stored value is exactly 0.
        int val = Settings.System.getInt(ctx.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1);
        if (val != 0) {
            try {
                // Writing system settings throws without the write-settings permission. The
                // failure is only logged as a warning and sound effects stay as they were.
                Settings.System.putInt(ctx.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
            } catch (Exception e) {
                Timber.w("disable SOUND_EFFECTS failed, android.permission.WRITE_SETTINGS not granted");
            }

        }
    }


    // HDMI双屏相关
    public static void resetCodecOutput() {
        // Writes the same fb value that disableDoubleScreenHiPlayer sets after turning the
        // HiPlayer property off.
        String[] cmdAry = new String[]{"setprop", "service.media.codec.output", "fb"};
        execCommand(cmdAry);
    }

    public static void disableDoubleScreenCast() {
        Timber.v("disableDoubleScreenCast");
        String[] cmdAry = new String[]{"setprop", "sys.hdmidisplay.cast", "false"};
        execCommand(cmdAry);
    }

    public static void enableDoubleScreenCast() {
        Timber.v("enableDoubleScreenCast");
        String[] cmdAry = new String[]{"setprop", "sys.hdmidisplay.cast", "true"};
        execCommand(cmdAry);
    }

    /**
     * Turns the HiPlayer flag off first, then points codec output back to fb.
     */
    public static void disableDoubleScreenHiPlayer() {
        Timber.v("doubleScreenDisableHiPlayer");
        String[] disableHiPlayerCmdAry = new String[]{"setprop", "service.media.hiplayer", "false"};
        execCommand(disableHiPlayerCmdAry);
        String[] disableCodecOutputCmdAry = new String[]{"setprop", "service.media.codec.output", "fb"};
        execCommand(disableCodecOutputCmdAry);
    }

    /**
     * Mirrors the disable path in the same order: the hiplayer flag first, then codec output,
     * which here is set to overlay instead of fb.
     */
    public static void enableDoubleScreenHiPlayer() {
        Timber.v("doubleScreenEnableHiPlayer");
        String[] enableHiPlayerCmdAry = new String[]{"setprop", "service.media.hiplayer", "true"};
        execCommand(enableHiPlayerCmdAry);
        String[] enableCodecOutputCmdAry = new String[]{"setprop", "service.media.codec.output", "overlay"};
        execCommand(enableCodecOutputCmdAry);
    }

    public static void setHdmiAudioOutput(boolean toggle) {
        // if toggle is true, set persist.hdmi_audio.output_dis to 0, otherwise to 1
        String[] cmdAry = new String[]{"setprop", "persist.hdmi_audio.output_dis", (toggle ? "0" : "1")};
        execCommand(cmdAry);
    }

    public static String getHdmiAudioOutput() {
        String[] cmdAry = new String[]{"getprop", "persist.hdmi_audio.output_dis"};
        // Returns the raw string, so "0" means HDMI audio output is on and "1" means it is off,
        // following setHdmiAudioOutput. An empty string means the property is unset or the read
        // failed.
        return execCommandOutput(cmdAry);
    }


    /**
     * 获取已安装应用的包名 版本号
     */
    public static Pkg getPkgInfo(Context ctx, String pkgName) {
        // An empty Pkg comes back when there is no PackageManager, no installed package matches,
        // the match has an empty versionName, or listing packages throws. Callers must cope with
        // unset fields.
        Pkg pkg = new Pkg();
        final PackageManager packageManager = ctx.getPackageManager();
        if (null == packageManager) {
            return pkg;
        }
        try {
            //获取手机内所有应用
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                // Names are compared exactly during a linear scan, and the first match with a
                // versionName wins.
                if (pkgName.equals(packageInfo.packageName) && !TextUtils.isEmpty(packageInfo.versionName)) {
                    int versionCode = packageInfo.versionCode;
                    // From Android P the long version code is read and narrowed to int, keeping
                    // its low 32 bits. Earlier releases use the int versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = (int) packageInfo.getLongVersionCode();
                    }
                    pkg.setPkg(pkgName);
                    pkg.setVc(versionCode);
                    pkg.setVn(packageInfo.versionName);
                    return pkg;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getPkgFromSystem error.");
        }
        return pkg;
    }

    /**
     * 获取包名的apk路径
     */
    public static String getApkPath(Context ctx, String pkgName) {
        // An empty string signals every failure: an empty name, no PackageManager, no match, or a
        // match whose publicSourceDir is empty or does not end in .apk.
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        PackageManager packageManager = ctx.getPackageManager();
        if (null == packageManager) {
            return "";
        }
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        if (null == apps) {
            return "";
        }
        //遍历所有获取到的应用
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            // Matching ignores case, unlike getPkgInfo. A match without an .apk path does not end
            // the loop, so a later entry can still be returned.
            if (null != app && pkgName.equalsIgnoreCase(app.packageName)) {
                Timber.d("getApkFromSystem AppInfo: %s", app.publicSourceDir);
                if (!TextUtils.isEmpty(app.publicSourceDir) && app.publicSourceDir.endsWith(".apk")) {
                    return app.publicSourceDir;
                }
            }
        }
        return "";
    }

    // 获取用户安装的应用
    public static List<Pkg> getUserPkgs(Context ctx) {
        // A package is kept only if three things hold. It is not excluded: the resource list plus
        // this app's own package. It is either in the preset allow list or not a system app. It is
        // enabled. The allow list lets chosen system apps through, but it cannot override an
        // exclusion or a disabled state.
        List<PackageInfo> installedPackages = getInstalledPackageInfos(ctx);
        List<Pkg> pkgs = new ArrayList<>();
        // 排除muse包名
        List<String> excludePkgs = new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.system_exclude_app)));
        excludePkgs.add(ctx.getPackageName());
        // 预置应用
        List<String> allow = Arrays.asList(ctx.getResources().getStringArray(
                com.belbevio.muse.desktop.R.array.system_pre_app));
        List<String> cannotUnintall = Arrays.asList(ctx.getResources().getStringArray(R.array.system_cannot_uninstall_app));
        for (PackageInfo packageInfo : installedPackages) {
            // isPackageDisabled returns true when its lookup fails, so a package that cannot be
            // looked up is dropped from the result.
            if (!excludePkgs.contains(packageInfo.packageName) &&
                    (allow.contains(packageInfo.packageName) || !isSystemApp(packageInfo.applicationInfo)) &&
                    !isPackageDisabled(ctx, packageInfo.packageName)) {
                Pkg pkg = new Pkg();
                pkg.setPkg(packageInfo.packageName);
                pkg.setName(getAppLabel(ctx, packageInfo.applicationInfo));
                pkg.setVn(packageInfo.versionName);
                // Uses the int versionCode field directly, unlike the version-dependent read in
                // getPkgInfo.
                pkg.setVc(packageInfo.versionCode);
                // The status and both background statuses are the same fixed values for every
                // returned package. Only the uninstallable flag varies: it is false for names in
                // the cannot-uninstall resource list.
                pkg.setStatus(4);
                pkg.setUninstallable(!cannotUnintall.contains(packageInfo.packageName));
                pkg.setBgPlayStatus(2);
                pkg.setBgProcessStatus(2);
                pkgs.add(pkg);
            }
        }
        return pkgs;
    }


    /**
     * 获取手机中所有已安装的应用程序
     */
    public static List<PackageInfo> getInstalledPackageInfos(Context ctx) {
        //获取包管理器与手机内所有的应用程序
        PackageManager pManager = ctx.getApplicationContext().getPackageManager();
        // Starts as an empty list, so a failing query still returns a non-null, empty list.
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        try {
            packageInfos = pManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfos;
    }

    public static boolean isSystemApp(ApplicationInfo pInfo) {
        // Null yields false. Either flag is enough, so updated system apps also count as system
        // apps.
        return pInfo != null && (((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
    }

    public static boolean isPackageDisabled(Context ctx, String packageName) {
        // Defaults to true, so an unknown package or a failed lookup is reported as disabled.
        boolean res = true;
        try {
            ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(packageName, 0);
            res = !applicationInfo.enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //获取应用名称
    public static String getAppLabel(Context ctx, ApplicationInfo applicationinfo) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        // applicationinfo is dereferenced directly, so callers must pass a non-null value.
        return applicationinfo.loadLabel(pm).toString();
    }

    //通过包名，获取应用的图标
    public static Drawable getAppIcon(Context ctx, String packageNanme) {
        Drawable drawable = null;
        // A null name or an unknown package returns null instead of throwing. The not-found
        // exception is only printed.
        if (packageNanme == null) {
            return null;
        }
        PackageInfo packageInfo = null;
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageNanme, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        drawable = packageInfo.applicationInfo.loadIcon(pm);
        return drawable;
    }

    public static boolean isSelfSystemUid(Context ctx) {
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            String sharedUid = info.sharedUserId;
            // A missing sharedUserId becomes an empty string, and the value is lowercased before
            // comparing. Only the system shared uid returns true.
            sharedUid = sharedUid == null ? "" : sharedUid.toLowerCase();
            return "android.uid.system".equals(sharedUid);
        } catch (Exception e) {
            Timber.e(e, "getUid error");
        }
        return false;
    }

    /**
     * 判断进程是否在运行
     *
     * @param processName 用于过滤 ps 输出的进程名，可为空
     * @param processRegx 匹配进程的正则
     */
    public static boolean isProcessRunning(final String processName, final String processRegx) {
        try {
            // 不经过 shell，在代码中按进程名过滤 ps 输出
            String[] cmd = {"ps"};
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                // With an empty processName every ps line is tested against the regex. Otherwise
                // only lines containing the name are tested.
                if (!TextUtils.isEmpty(processName) && !line.contains(processName)) {
                    continue;
                }
                try {
                    // The regex is wrapped as .*(regex.*) and used with find, so it matches
                    // wherever the pattern occurs in the line. For example, "com.x.app" also
                    // matches a line ending in "com.x.app:remote". An invalid regex throws on each
                    // tested line; this is logged and the scan continues.
                    Pattern p = Pattern.compile(".*(" + processRegx + ".*)");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        // Returns on the first match without waiting for ps to exit.
                        return true;
                    }
                } catch (Exception e) {
                    Timber.e(e, "isProcessRunning regx error.");
                }
            }
            process.waitFor();
        } catch (Exception e) {
            Timber.e(e, "getMuseProcess error.");
        }
        return false;
    }

    /**
     * 判断当前获得焦点的应用是否为 app
     *
     * @param app 包名或进程名
     */
    public static boolean isFocusedApp(String app) {
        try {
            // adb shell dumpsys window | grep mFocusedApp=Token
            String[] cmd = {"sh", "-c", "dumpsys window | grep mFocusedApp=Token"};
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line) && line.contains(app)) {
                    return true;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            Timber.e(e, "check isMadFront error.");
        }
        return false;
    }

    /**
     * Runs the command and discards its output. Stdout is read to its end before stderr.
     * Exceptions are logged at debug level and swallowed, and the finally block always destroys
     * the process, so callers cannot tell whether the command succeeded.
     */
    private static void execCommand(final String[] cmdAry) {
        ProcessBuilder processBuilder = new ProcessBuilder(cmdAry);
        StringBuilder result = new StringBuilder();
        StringBuilder errMsg = new StringBuilder();
        Process process = null;
        try {
            process = processBuilder.start();
            process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            while ((line = errReader.readLine()) != null) {
                errMsg.append(line);
            }
            reader.close();
            errReader.close();
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            destroyProcess(process);
        }
    }

    /**
     * Handles the process the same way as execCommand, but returns stdout with its lines joined
     * without separators. For example, lines "a" and "b" become "ab". On failure it returns
     * whatever was read so far, usually an empty string.
     */
    public static String execCommandOutput(final String[] cmdAry) {
        ProcessBuilder processBuilder = new ProcessBuilder(cmdAry);
        StringBuilder result = new StringBuilder();
        StringBuilder errMsg = new StringBuilder();
        Process process = null;
        try {
            process = processBuilder.start();
            process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            while ((line = errReader.readLine()) != null) {
                errMsg.append(line);
            }
            reader.close();
            errReader.close();
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            destroyProcess(process);
        }
        return result.toString();
    }

    private static void destroyProcess(final Process process) {
        // process is null when start threw before it was assigned.
        if (null == process) {
            return;
        }
        try {
            process.destroy();
        } catch (Exception e) {
        }
    }


    /**
     * Set the time of a system device
     *
     * @param time Time
     */
    public static void setSystemTime(Context context, long time) {
        // The time is sent as a long extra named time. Delivery is limited to the package set on
        // the intent, and no result is awaited.
        Intent intent = new Intent("bsl.intent.action.SET_TIME");
        intent.setPackage("cn.bsl.systemcontrol");
        intent.putExtra("time", time);
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        context.sendBroadcast(intent);
    }


}
