package com.belbevio.muse.desktop.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a view's click on only after it was clicked a number of times in quick succession (each
 * click within a second of the one before), as the hidden entries of the launch screen are opened.
 */
public class MultiClickHelper {
    static final long MAX_GAP_MS = 1000;

    private final int count;
    private View view;
    private int clicks;
    private long lastClickTime;

    /** Five clicks. */
    public MultiClickHelper() {
        this(5);
    }

    public MultiClickHelper(int count) {
        this.count = count;
    }

    public MultiClickHelper bind(View view) {
        this.view = view;
        return this;
    }

    public MultiClickHelper setOnMultiClickListener(View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            if (onClick(SystemClock.elapsedRealtime())) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /** Counts a click made at the given time; true when it completes the series, which starts over. */
    boolean onClick(long now) {
        if (clicks > 0 && now - lastClickTime > MAX_GAP_MS) {
            clicks = 0;
        }
        lastClickTime = now;
        clicks++;
        if (clicks >= count) {
            clicks = 0;
            return true;
        }
        return false;
    }
}
