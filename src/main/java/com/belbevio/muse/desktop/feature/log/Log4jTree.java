/*
 * Forwards Timber messages of INFO, WARN and ERROR priority to the log4j root logger as "tag:
 * message", with any throwable attached; VERBOSE, DEBUG and ASSERT are dropped. The logger is
 * fetched on first use, and failures inside log4j are reported back through Timber.
 */
package com.belbevio.muse.desktop.feature.log;

import android.util.Log;

import org.apache.log4j.Logger;
import timber.log.Timber;

public class Log4jTree extends Timber.Tree {
    private Logger logger;

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // Android orders VERBOSE and DEBUG below INFO, so both stop here.
        if (priority <= Log.DEBUG) return;
        if (logger == null) {
            logger = Logger.getLogger("");
        }
        if (logger == null) {
            return;
        }
        // A null tag prints as "null".
        final String fullMessage = tag + ": " + message;
        // ASSERT has no case here, so it falls through and is dropped.
        switch (priority) {
            case Log.INFO:
                try {
                    logger.info(fullMessage, throwable);
                } catch (Exception e) {
                    Timber.e(e, "Logger Exception");
                }
                break;
            case Log.WARN:
                try {
                    logger.warn(fullMessage, throwable);
                } catch (Exception e) {
                    Timber.e(e, "Logger Exception");
                }
                break;
            case Log.ERROR:
                try {
                    logger.error(fullMessage, throwable);
                } catch (Exception e) {
                    Timber.e(e, "Logger Exception");
                }
                break;
        }
    }
}
