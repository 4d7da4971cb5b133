package com.player.sc.misc;

import android.util.Log;

/** The player's call log: which player method ran, printed and/or handed to the log callback. */
public class Utils {
    private static final String TAG = "SC Player";

    public static void log(LogCallBack callBack, boolean printMsg, boolean saveMsg) {
        log(callBack, "", printMsg, saveMsg);
    }

    public static void log(LogCallBack callBack, String message, boolean printMsg, boolean saveMsg) {
        if (!printMsg && !(saveMsg && callBack != null)) {
            return;
        }
        // [0] getStackTrace, [1] this method, [2] the overload or the caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = stack.length > 3 && stack[2].getClassName().equals(Utils.class.getName()) ? 3 : 2;
        String line = (stack.length > index ? stack[index].getMethodName() : "?") + (message.isEmpty() ? "" : " " + message);
        if (printMsg) {
            Log.d(TAG, line);
        }
        if (saveMsg && callBack != null) {
            callBack.onLog(line);
        }
    }
}
