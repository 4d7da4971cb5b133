package util.log;

import timber.log.Timber;

/**
 * The program's logging facade. The packages name it under several imports (util.log, app.log,
 * logging.log, common.log, ...); they all point here. Messages are String.format patterns, handed
 * on to Timber.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t) {
        Timber.d(t);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void debugException(Throwable t) {
        Timber.d(t);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }
}
