/*
 * Reads Android system properties and builds device and ROM facts on them, such as version
 * strings, directories and feature flags. getSystemProp is the shared lookup: it tries the
 * build.prop file under the system root first, then runs the getprop command when the key is
 * absent there or the file can't be read. A version name is accepted only in x.y.z form and can be
 * turned into a numeric code. Device checking calls a platform manager class through reflection,
 * and the touch panel's event node is found by scanning the kernel's input device list. All
 * members are static and share no state.
 */
package com.belbevio.muse.common.utils;

import util.log.Logger2;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rom工具类
 */
public class RomUtil {

    //Rom版本号
    public static String getRomVersion() {
        return getSystemProp("ro.muse.rom.version");
    }

    //Rom展示版本
    public static String getDisplayId() {
        return getSystemProp("ro.build.display.id");
    }

    //Rom版本号名称，格式为x.y.z，否则返回1.0.0
    public static String getRomVersionName() {
        String version = getRomVersion();
        if (TextUtils.isEmpty(version)) {
            return "1.0.0";
        }

        // The pattern is anchored at both ends, so "2.5.13" is returned unchanged while "2.5" or
        // "2.5.13-beta" fall back to "1.0.0".
        Pattern p = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)$");
        Matcher m = p.matcher(version);
        if (m.find()) {
            return version;
        }
        return "1.0.0";
    }

    //将x.y.z转换为数值版本号，格式不对时返回10000
    public static int parseVersionCode(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 10000;
        }
        String[] split = versionName.split("\\.");
        if (split.length != 3) {
            return 10000;
        }
        // Each part gets two decimal places: "2.5.13" gives 2*10000 + 5*100 + 13 = 20513. The
        // fallback 10000 is the code of "1.0.0", and a non-numeric part counts as 0, so "1.x.3"
        // gives 10003.
        return parseIntSafe(split[0]) * 10000 + parseIntSafe(split[1]) * 100 + parseIntSafe(split[2]);
    }

    //平台标识
    public static String getPlatform() {
        return getSystemProp("ro.lycoo.platform");
    }

    //数据库备份路径
    public static String getBackupDbPath() {
        return getSystemProp("ro.muse.backup.dbpath");
    }

    //默认的音乐文件
    public static String getDefaultSong() {
        return getSystemProp("ro.muse.default_song");
    }

    //pub-play目录，不存在时创建
    public static String getPubPlayDir() {
        // The default sits under external storage; a non-empty property value replaces it
        // completely. The path is returned whether or not mkdirs succeeds.
        File file = new File(Environment.getExternalStorageDirectory(), "/muse/pub-play");
        String testPath = getSystemProp("ro.muse.pub_play");
        if (!TextUtils.isEmpty(testPath)) {
            file = new File(testPath);
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getPath();
    }

    //系统图片目录
    public static String getImagesPath() {
        return getSystemProp("ro.muse.images");
    }

    //AI类型
    public static String getAiType() {
        String aiType = getSystemProp("ro.muse.ai.type");
        // Missing or empty values become "" so callers always get a non-null, trimmed string.
        if (TextUtils.isEmpty(aiType)) {
            return "";
        }

        return aiType.trim();
    }

    //检查设备是否正常
    public static boolean checkDevice(Context context) {
        try {
            Class<?> dumpClass = Class.forName("android.app.LycooManager");
            Method method = dumpClass.getMethod("checkDevice");
            method.setAccessible(true);
            // Builds an instance from the Context and calls its no-argument checkDevice. Any
            // failure, such as the class or method being absent or the call throwing, ends in
            // false.
            return (Boolean) method.invoke(dumpClass.getDeclaredConstructor(Context.class).newInstance(context));
        } catch (Exception e) {
        }
        return false;
    }

    private static String getBuildTime() {
        return getSystemProp("ro.cvte.buildTime");
    }

    //是否为旧版固件
    public static boolean isOldBuild() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            String p = getBuildTime();
            // Only the first eight characters are parsed as yyyyMMdd in the default time zone and
            // compared with a fixed epoch-millisecond cutoff. A missing, short or unparseable
            // build time gives false.
            if (p.length() >= 8) {
                String t = p.substring(0, 8);
                long time = sdf.parse(t).getTime();
                if (time < 1591286400000L) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    //当前是否支持双屏模式
    public static boolean isDoubleScreenEnabled() {
        // Only the exact text "false" turns the mode off; a missing or empty property counts as
        // enabled.
        return !"false".equals(getSystemProp("ro.muse.double_screen"));
    }

    //麦克风模式
    public static String getMicState() {
        return getSystemProp("sys.mic");
    }

    //thunder bootstrap状态
    public static String getThunderBootstrapState() {
        return getSystemProp("persist.thunder.bootstrap.state");
    }

    //先从build.prop读取，读不到时通过getprop命令读取
    public static String getSystemProp(String key) {
        FileInputStream fileInputStream = null;
        try {
            java.util.Properties prop = new Properties();
            // Environment.getRootDirectory() is the system partition root. A key present in the
            // file is returned even if its value is empty; only an absent key or a read error
            // leads to the shell fallback.
            fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fileInputStream);
            if (prop.containsKey(key)) {
                String val = prop.getProperty(key);
                // The stream is closed on both the early return and the fallback path.
                closeQuietly(fileInputStream);
                return val;
            }
        } catch (Exception e) {
            Logger2.error(e, "RomUtil getSystemProp: %s error", key);
        }

        closeQuietly(fileInputStream);
        return getSystemPropByShell(key);
    }

    private static void closeQuietly(FileInputStream fileInputStream) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }
        }
    }

    private static String getSystemPropByShell(String key) {
        String value = runShellCommand(new String[]{"getprop", key});
        if (!TextUtils.isEmpty(value)) {
            // Output lines are joined without separators, so trimming only strips spaces around
            // the whole value.
            value = value.trim();
        }
        Logger2.debug("RomUtil getSystemPropByShell %s value: %s", key, value);
        return value;
    }

    /**
     * Stdout is read to its end before stderr, and stdout lines are concatenated with no
     * separator. Stderr is collected but never returned. On an exception the method returns
     * whatever stdout was read so far, possibly "".
     */
    private static String runShellCommand(String[] command) {
        ProcessBuilder pb = new ProcessBuilder(command);
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        Process process = null;
        try {
            process = pb.start();

            process.getInputStream();
            String readStr = null;
            BufferedReader successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            while ((readStr = successResult.readLine()) != null) {
                successMsg.append(readStr);
            }

            while ((readStr = errorResult.readLine()) != null) {
                errorMsg.append(readStr);
            }

            successResult.close();
            errorResult.close();
        } catch (Exception e) {
            Logger2.debugException(e);
        } finally {
            // The process is destroyed in every case, including after a failed start, when it is
            // still null.
            destroyProcess(process);
        }
        return successMsg.toString();
    }

    private static void destroyProcess(Process process) {
        if (process == null) {
            return;
        }
        try {
            process.destroy();
        } catch (Exception e) {
        }
    }

    private static int parseIntSafe(String s) {
        // Null, empty or non-integer text counts as 0, so a bad part never throws.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The event node of the touch panel ("/dev/input/eventN"), found in the kernel's input device
     * list by a device name that contains "touch"; "" when the box has none.
     */
    public static String getTouchDevicePath() {
        return findTouchDevice(new File("/proc/bus/input/devices"));
    }

    /**
     * Scans the file block by block. A "N: Name=" line sets the flag when the lowercased line
     * contains "touch". A later "H: Handlers=" line in that block yields its first eventN, for
     * example "H: Handlers=mouse0 event3" gives "/dev/input/event3". A blank line resets the flag
     * between devices. The first matching device wins.
     */
    static String findTouchDevice(File devices) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(devices)))) {
            boolean touch = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("N: Name=")) {
                    touch = line.toLowerCase(Locale.ROOT).contains("touch");
                } else if (touch && line.startsWith("H: Handlers=")) {
                    Matcher matcher = Pattern.compile("event(\\d+)").matcher(line);
                    if (matcher.find()) {
                        return "/dev/input/event" + matcher.group(1);
                    }
                } else if (line.isEmpty()) {
                    touch = false;
                }
            }
        } catch (Exception e) {
            // An unreadable file is only logged, and the method returns "".
            Logger2.warn("getTouchDevicePath: %s", e.getMessage());
        }
        return "";
    }
}
