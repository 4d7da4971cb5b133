/*
 * Draws video through VideoGLSurface on a transparent OpenGL ES 2.0 surface placed above other
 * windows. Rendering is on demand: a background HandlerThread turns message 1 into requestRender,
 * and each onDrawFrame posts that message again, so frames repeat about every 55 ms once started.
 * setShowView drives a small state machine that onDrawFrame applies, either clearing the surface
 * and going idle or pushing the stored path and offsets into VideoGLSurface. Callers should use
 * setVideoSource before setShowView(true).
 */
package com.pelmezo.ktv.player.mediaplayer.multiwindows;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import util.log.Logger2;
import com.pelmezo.ktv.thunderjni.glvideo.VideoGLSurface;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurfaceView extends GLSurfaceView {
    private VideoRenderer renderer;

    private String videoPath = null;

    // 0 = idle, 1 = clear pending, 2 = show pending, 3 = showing
    private int showState = 1;
    private VideoGLSurface glSurface;

    private Handler handler;
    private int offsetX = 0;
    private int offsetY = 0;


    public VideoSurfaceView(Context context) {
        super(context);
        glSurface = new VideoGLSurface();
        initRenderThread();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setShowView(boolean isShow) {
        // Locks the renderer, the same monitor its synchronized updateShowState holds on the GL
        // thread; both branches then request a render so the new state is applied.
        synchronized (renderer) {
            if (!isShow) {
                showState = 1;
                handler.sendEmptyMessage(1);
            } else {
                showState = 2;
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void initRenderThread() {
        configureSurface();
        HandlerThread handlerThread = new HandlerThread("VideoRendererHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    requestRender();
                }
            }
        };
    }

    private void configureSurface() {
        // RGBA at 8 bits each, 16-bit depth and no stencil; alpha plus the transparent holder
        // format lets cleared areas show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        renderer = new VideoRenderer();
        // GLSurfaceView needs the client version and config chooser set before setRenderer, and
        // the render mode after it.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void updateGlSurface() {
        glSurface.update(videoPath, offsetX, offsetY);
    }

    /**
     * Only stores the values; they reach VideoGLSurface when a frame next finds showState at 2.
     */
    public void setVideoSource(String inputPath, int width, int height, int offsetX, int offsetY) {
        videoPath = inputPath;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    class VideoRenderer implements GLSurfaceView.Renderer {
        AtomicBoolean drawing = new AtomicBoolean(false);

        private synchronized void updateShowState() {
            switch (showState) {
                case 0:
                    Logger2.debug("show type is idle");
                    break;
                case 1:
                    Logger2.debug("show type not show");
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    showState = 0;
                    Logger2.debug("show type idle");
                    break;
                case 2:
                    // Runs on the GL thread, so VideoGLSurface gets the new source from inside the
                    // render thread.
                    updateGlSurface();
                    showState = 3;
                    Logger2.debug("show type to show");
                    break;
                case 3:
                    break;
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            updateShowState();
            // If a draw is still flagged as in progress, try again in 41 ms instead of drawing.
            if (drawing.get()) {
                handler.sendEmptyMessageDelayed(1, 41);
                return;
            }
            // Dropping queued requests before posting one 55 ms ahead leaves a single pending
            // render, which keeps frames coming under RENDERMODE_WHEN_DIRTY.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 55);
            try {
                drawing.set(true);
                releaseGlSurface();
                // A GL error throws here and is caught below, so the frame loop goes on; finally
                // clears the flag either way.
                checkGlError("error draw");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                drawing.set(false);
            }
        }
    }

    /**
     * Throws on the first pending error it finds, with its code and GLU text in the message.
     */
    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + "[" + error + "]: " + GLU.gluErrorString(error);
            Logger2.error(msg);
            throw new RuntimeException(msg);
        }
    }

    private void releaseGlSurface() {
        glSurface.drawFrame();
    }

}
