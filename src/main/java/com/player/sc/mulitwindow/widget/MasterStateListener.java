package com.player.sc.mulitwindow.widget;

/** Hears the master GL surface: ready to draw into, and each new video frame. */
public interface MasterStateListener {
    void onSurfaceCreated();

    void onFrameAvailable();
}
