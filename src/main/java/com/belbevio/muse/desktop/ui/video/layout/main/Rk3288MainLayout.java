package com.belbevio.muse.desktop.ui.video.layout.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The main screen's layout on the RK3288 boxes, where the video plays in the projection layout on
 * the second display: this layout keeps its overlays (header, QR code, lyrics, status, score) but
 * not its own video view.
 */
public class Rk3288MainLayout extends MainLayout {

    public Rk3288MainLayout(Context context) {
        this(context, null);
    }

    public Rk3288MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView.setVisibility(View.GONE);
    }
}
