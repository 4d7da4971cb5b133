/*
 * Part of the libVLC stand-in (org.videolan.libvlc): a player's video output. It keeps the surfaces
 * and the window size it is given and tells the attached listener the video's size when a video
 * starts; no picture is drawn.
 */
package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

class VideoOutput implements IVLCVout {
    private Surface videoSurface;
    private SurfaceView videoView;
    private OnNewVideoLayoutListener listener;
    private boolean attached;
    private int windowWidth = -1;
    private int windowHeight = -1;

    @Override
    public void setVideoSurface(Surface surface, SurfaceHolder holder) {
        this.videoSurface = surface;
        this.videoView = null;
    }

    @Override
    public void setVideoView(SurfaceView view) {
        this.videoView = view;
        this.videoSurface = null;
    }

    /** Subtitles are not drawn by the stand-in, so their surface is not needed. */
    @Override
    public void setSubtitlesSurface(Surface surface, SurfaceHolder holder) {
    }

    @Override
    public void setSubtitlesView(SurfaceView view) {
    }

    @Override
    public void attachViews(OnNewVideoLayoutListener listener) {
        if (videoSurface == null && videoView == null) {
            throw new IllegalStateException("no video surface or view set");
        }
        this.listener = listener;
        this.attached = true;
    }

    @Override
    public void detachViews() {
        attached = false;
        listener = null;
    }

    @Override
    public boolean areViewsAttached() {
        return attached;
    }

    @Override
    public void setWindowSize(int width, int height) {
        this.windowWidth = width;
        this.windowHeight = height;
    }

    @Override
    public int getWindowWidth() {
        return windowWidth;
    }

    @Override
    public int getWindowHeight() {
        return windowHeight;
    }

    void onVideoSize(int width, int height, int sarNum, int sarDen) {
        if (attached && listener != null && width > 0) {
            listener.onNewVideoLayout(this, width, height, width, height, sarNum, sarDen);
        }
    }
}
