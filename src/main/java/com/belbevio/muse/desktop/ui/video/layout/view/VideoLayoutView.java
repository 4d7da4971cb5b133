package com.belbevio.muse.desktop.ui.video.layout.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.R;

/**
 * The view a player draws the video into: a surface from the subclass's layout (inflated here,
 * then bound in initViews), with an optional mask (id mask) that covers it until the first frame.
 */
public abstract class VideoLayoutView extends FrameLayout {

    public VideoLayoutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        initViews();
    }

    /** The layout holding the surface. */
    public abstract int getLayout();

    /** Binds the inflated views. */
    public abstract void initViews();

    public abstract SurfaceView getSurfaceView();

    public abstract SurfaceHolder getHolder();

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    /** How the video fills the view (the player's screen-scale mode). */
    public abstract void setScreenScale(int mode);

    /** The video's own size: the surface's buffers take it, and the view scales them. */
    public void setVideoSize(int width, int height) {
        SurfaceHolder holder = getHolder();
        if (holder != null && width > 0 && height > 0) {
            holder.setFixedSize(width, height);
        }
        requestLayout();
    }

    /** Uncovers the surface once video shows. */
    public void clearMask() {
        View mask = findViewById(R.id.mask);
        if (mask != null) {
            mask.setVisibility(GONE);
        }
    }

    /** A player has taken this view's surface: the view shows, and keeps its mask until video comes. */
    public void onPlayerBound() {
        setVisibility(VISIBLE);
    }

    /** Takes the view off the screen, giving up its surface. */
    public void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
