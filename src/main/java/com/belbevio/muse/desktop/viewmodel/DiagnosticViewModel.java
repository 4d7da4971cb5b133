/*
 * Holds diagnostic-screen state. It forwards login and device-ID lookups to the device and login
 * repositories and passes age-test actions straight to the injected AgeTestManager. It also keeps
 * four in-memory counters and a short timestamped log, which live only in this instance and are
 * zeroed together by reset. getLog renders the log oldest first, one entry per line.
 */
package com.belbevio.muse.desktop.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.feature.agetest.AgeTestManager;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.LoginRepository;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import dagger.Lazy;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;

public class DiagnosticViewModel extends ViewModel {

    @Inject
    Lazy<DeviceRepository> pageSet;
    @Inject
    Lazy<LoginRepository> userCache;
    @Inject
    AgeTestManager bridge;

    // 统计计数器
    private int requestCount = 0;
    private int errorCount = 0;
    private int retryCount = 0;
    private int reportCount = 0;

    // 最近日志，超出上限时丢弃最早一条
    private List<String> logLines = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private static final int MAX_LOG_LINES = 8;

    @Inject
    public DiagnosticViewModel() {
    }

    public Observable<LoginResponse> login() {
        // The device info is read when login() is called, on the caller's thread. subscribeOn(io)
        // only moves the repository's subscription work to an IO thread.
        return userCache.get().login(pageSet.get().getDeviceInfo()).subscribeOn(Schedulers.io());
    }

    public String getDeviceId() {
        // Example: a raw ID of b12345678abcd has 13 characters and starts with lowercase b, so it
        // becomes 12345678ABCD. An ID starting with uppercase B, or of any other length, is only
        // upper-cased.
        String id = pageSet.get().getRawDeviceId();
        // 13位且以b开头时去掉首位b
        if (id.length() == 13 && id.startsWith("b")) {
            id = id.substring(1);
        }
        return id.toUpperCase();
    }

    public void refresh() {
        bridge.clearCache();
    }

    public void setListener(AgeTestManager.ResultCallback resultCallback) {
        bridge.setCallback(resultCallback);
    }

    public void start() {
        bridge.startVideoDownload();
    }

    public void stop() {
        bridge.startFileDownload();
    }

    public String getSessionId() {
        return bridge.getVideoPath();
    }

    public String getToken() {
        return bridge.getFileServer();
    }

    public void reset() {
        requestCount = 0;
        errorCount = 0;
        retryCount = 0;
        reportCount = 0;
        // A new list replaces the old one instead of clearing it, and dateFormat is kept for later
        // calls.
        logLines = new ArrayList<>();
    }

    public void incrementRequests() {
        requestCount++;
    }

    public void incrementErrors() {
        errorCount++;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void incrementRetries() {
        retryCount++;
    }

    public void incrementReports() {
        reportCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void appendLog(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (dateFormat == null) {
            // Created on the first non-empty entry and reused after that, so the pattern and
            // locale are fixed from then on.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        String line = dateFormat.format(System.currentTimeMillis()) + " " + text;
        // Removal happens only once the list already holds more than MAX_LOG_LINES, so it grows to
        // nine entries and then stays there: at size 9, one line is dropped and one is added.
        if (logLines.size() > MAX_LOG_LINES) {
            logLines.remove(0);
        }
        logLines.add(line);
    }

    public String getLog() {
        StringBuilder sb = new StringBuilder();
        for (String line : logLines) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }
}
