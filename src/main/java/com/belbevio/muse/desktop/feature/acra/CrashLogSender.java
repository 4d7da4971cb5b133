package com.belbevio.muse.desktop.feature.acra;

import android.text.TextUtils;

import com.belbevio.muse.desktop.feature.monitor.MonitorFileUploader;

import timber.log.Timber;

/**
 * Sends the box's log file, where crashes are written, to the cloud when the cloud asks for the
 * crash logs. The app hands it the uploader and the log file's path once it has set up its log.
 */
public final class CrashLogSender {
    private static volatile MonitorFileUploader uploader;
    private static volatile String logPath;

    private CrashLogSender() {
    }

    public static void init(MonitorFileUploader fileUploader, String logFilePath) {
        uploader = fileUploader;
        logPath = logFilePath;
    }

    public static void send() {
        MonitorFileUploader current = uploader;
        if (current == null || TextUtils.isEmpty(logPath)) {
            Timber.w("CrashLogSender: no log file to send");
            return;
        }
        current.uploadFile("crash", logPath);
    }
}
