package com.belbevio.muse.desktop.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a view's clicks on, at most one each second, so a held or repeated remote key opens a
 * page once.
 */
public class ClickHelper {
    private static final long MIN_INTERVAL_MS = 1000;

    private View view;
    private long lastClickTime;

    public ClickHelper attach(View view) {
        this.view = view;
        return this;
    }

    public ClickHelper setOnClick(View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
                return;
            }
            lastClickTime = now;
            listener.onClick(v);
        });
        return this;
    }
}
