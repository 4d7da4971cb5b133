package com.player.sc.mulitwindow.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface that a player decodes into on boxes that show one video in several windows:
 * it owns an external (OES) texture and its SurfaceTexture, renders when a frame arrives, and
 * tells the listener, on the main thread, when the surface is ready and when a frame came.
 */
public class MasterGlSurfaceView extends GLSurfaceView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private MasterStateListener listener;
    private SurfaceTexture surfaceTexture;

    public MasterGlSurfaceView(Context context) {
        this(context, null);
    }

    public MasterGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                int[] texture = new int[1];
                GLES20.glGenTextures(1, texture, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
                surfaceTexture = new SurfaceTexture(texture[0]);
                surfaceTexture.setOnFrameAvailableListener(st -> {
                    requestRender();
                    main.post(() -> {
                        if (listener != null) {
                            listener.onFrameAvailable();
                        }
                    });
                });
                main.post(() -> {
                    if (listener != null) {
                        listener.onSurfaceCreated();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                }
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnStateChange(MasterStateListener listener) {
        this.listener = listener;
    }

    /** Where the player decodes to; null until the surface is created. */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
