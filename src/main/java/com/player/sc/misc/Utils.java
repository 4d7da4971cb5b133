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
        // runtime frames first, then this method and the overload, then the caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = 0;
        while (index < stack.length && !stack[index].getClassName().equals(Utils.class.getName())) {
            index++;
        }
        while (index < stack.length && stack[index].getClassName().equals(Utils.class.getName())) {
            index++;
        }
        String line = (stack.length > index ? stack[index].getMethodName() : "?") + (message.isEmpty() ? "" : " " + message);
        if (printMsg) {
            Log.d(TAG, line);
        }
        if (saveMsg && callBack != null) {
            callBack.onLog(line);
        }
    }
}
