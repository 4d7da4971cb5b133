/*
 * Stands in for libVLC's IVLCVout (org.videolan.libvlc.interfaces): the video output surfaces of a
 * player and the listener told of the video's layout.
 */
package org.videolan.libvlc.interfaces;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoSurface(Surface surface, SurfaceHolder holder);

    void setVideoView(SurfaceView view);

    void setSubtitlesSurface(Surface surface, SurfaceHolder holder);

    void setSubtitlesView(SurfaceView view);

    void attachViews(OnNewVideoLayoutListener listener);

    void detachViews();

    boolean areViewsAttached();

    void setWindowSize(int width, int height);

    /** The window size set through setWindowSize, -1 until then. */
    int getWindowWidth();

    int getWindowHeight();

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight,
                              int sarNum, int sarDen);
    }
}
