/*
 * Stands in for the Thunder SDK's native GL video renderer (com.pelmezo.ktv.thunderjni.glvideo),
 * which draws a video into VideoSurfaceView's GL surface. No video is decoded here: each frame is
 * cleared to transparent, so the windows behind show through.
 */
package com.pelmezo.ktv.thunderjni.glvideo;

import android.opengl.GLES20;

public class VideoGLSurface {

    /** The video to draw and where its picture sits in the window; nothing is decoded. */
    public void update(String videoPath, int offsetX, int offsetY) {
    }

    public void drawFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
