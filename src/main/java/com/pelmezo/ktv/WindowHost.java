package com.pelmezo.ktv;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelmezo.android.stb.util.api.ThreadUtil;

import java.util.List;

/** A window of its own, of a given window type, holding views over the screen: shown and hidden whole. */
public class WindowHost {
    private final WindowManager windowManager;
    private final FrameLayout root;
    private final WindowManager.LayoutParams params;
    private boolean shown;

    /** passThrough: the window takes neither focus nor touches, which go to what lies below. */
    public WindowHost(Context context, int type, boolean passThrough) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = new FrameLayout(context);
        int flags = passThrough ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : 0;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, flags, PixelFormat.TRANSLUCENT);
    }

    public void addViews(List<View> views) {
        ThreadUtil.runOnUIThreadSync(() -> {
            for (View view : views) {
                root.addView(view);
            }
        });
    }

    public void show() {
        ThreadUtil.runOnUIThreadSync(() -> {
            if (!shown) {
                windowManager.addView(root, params);
                shown = true;
            }
        });
    }

    public void hide() {
        ThreadUtil.runOnUIThreadSync(() -> {
            if (shown) {
                windowManager.removeView(root);
                shown = false;
            }
        });
    }
}
