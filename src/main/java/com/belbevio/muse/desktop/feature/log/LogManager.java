/*
 * Sets up log4j file logging once per process through a singleton created on first use. initLogger
 * asks LogFileManager for the log file and configures log4j to write to it. When delay is set and
 * the file counts as usable, it instead retries after five seconds without the delay. A static
 * flag records success: logInfo and logCrash do nothing until it is set, and checkInit runs an
 * immediate initLogger only while it is still unset.
 */
package com.belbevio.muse.desktop.feature.log;

import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class LogManager {

    private static LogManager instance;
    private Disposable delayedInitTask;
    private static boolean initialized;

    public static LogManager getInstance() {
        if (instance == null)instance = new LogManager();
        return instance;
    }

    private LogManager() {
    }


    public void init(String fileName) {
        initLogger(fileName, true);
    }

    public void initLogger(String fileName, boolean delay) {
        LogFileManager manager = new LogFileManager();
        File currentFile = manager.prepareLogFile(fileName);
        Log.i("LogManager", "init currentFile: " + currentFile.getPath());
        // With delay false this check is skipped, so checkInit and the delayed retry configure at
        // once.
        if (delay && manager.isUsableLogFile(currentFile)) {
            scheduleDelayedInit(fileName);
            return;
        }
        try {
            configureLogger(currentFile);
            // Set only after configure returns; a thrown error leaves it false, so checkInit can
            // try again later.
            initialized = true;
            logInfo("LogManager init: " + fileName);
        } catch (Exception e) {
            Timber.e(e,"LogManager initLogger error");
        }
    }

    public void checkInit(String fileName) {
        if (initialized) return;
        Timber.d("LogManager checkInit initLogger: %s", fileName);
        initLogger(fileName, false);
    }

    public void logInfo(String msg) {
        if (!initialized) {
            return;
        }
        Logger logger = Logger.getLogger("");
        if (logger != null) logger.info(msg);
        Log.i("LogManager", msg);
    }

    public void logCrash(Throwable crash) {
        if (!initialized) {
            return;
        }
        Logger logger = Logger.getLogger("");
        if (logger != null) logger.error("MAD crash!", crash);
        Log.e("LogManager", crash.toString());
    }

    private void scheduleDelayedInit(String fileName) {
        // Any pending timer is disposed first, so only the latest scheduled retry runs.
        if (delayedInitTask != null && !delayedInitTask.isDisposed())delayedInitTask.dispose();
        delayedInitTask = Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) l -> delayedInit(fileName, l), (Consumer<Throwable>) Timber::d);
    }

    private void delayedInit(String fileName, Long count) {
        Log.i("LogManager", "delayInit " + fileName);
        initLogger(fileName, false);
    }

    private void configureLogger(File logFile) {
        LogConfigurator configurator = new LogConfigurator();
        configurator.setRootLevel(Level.INFO);
        // 10 * 2 * 1024 * 1024 = 20,971,520 bytes per file, with up to 15 backups.
        configurator.setMaxFileSize(10 * 2 * 1024 * 1024);
        configurator.setMaxBackupSize(15);
        configurator.setFilePattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %p/%m%n");
        configurator.setFileName(logFile.getPath());
        configurator.setImmediateFlush(true);
        // Logcat output is off here; logInfo and logCrash write to logcat themselves.
        configurator.setUseLogCatAppender(false);
        configurator.setUseFileAppender(true);
        // Resetting clears earlier log4j configuration before this file appender is added.
        configurator.setResetConfiguration(true);
        configurator.setInternalDebugging(false);
        configurator.configure();
    }
}
