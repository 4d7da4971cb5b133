/*
 * Shows short or long toasts from a resource id or text. Every public method funnels into the
 * private show, which picks the application context and either shows the toast directly or posts
 * it to the main thread. A null context or empty text is ignored.
 */
package com.belbevio.muse.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread: off the main thread the toast is posted to it. Empty texts are not
 * shown.
 */
public class ToastUtils {

    /**
     * A single handler on the main looper is shared by every post made from background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        // Resolving the resource id needs a non-null context here, before the null check inside
        // show runs.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Only this method uses LENGTH_LONG; all the other public methods show short toasts.
     */
    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used when it exists, so a posted toast does not keep an
        // activity context alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            // The lambda captures the context, text and duration, and the toast is built later on
            // the main thread.
            MAIN.post(() -> Toast.makeText(app, text, duration).show());
        }
    }
}
