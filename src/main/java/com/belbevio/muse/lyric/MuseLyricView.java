package com.belbevio.muse.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.model.LyricLine;
import com.belbevio.muse.lyric.model.LyricRenderer;

import yj_dcc_loader.Loader;
import yj_dcc_loader.hidden.Hidden0;

/**
 * Draws lyrics on a SurfaceView and takes surface lifecycle and handler messages through the two
 * callback interfaces it implements.
 */
public class MuseLyricView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {

    private Bitmap backBitmap;

    private Canvas backCanvas;

    private HandlerThread renderThread;

    private LyricRenderer renderer;

    private long currentTime;

    private ViewUpdateListener viewUpdateListener;

    private int viewWidth;

    private int viewHeight;

    private int lineHeight;

    private int topLineY;

    private int bottomLineY;

    private int topLineX;

    private int bottomLineX;

    private int scrollOffset;

    private int maxTextWidth;

    private int textHeight;

    private LyricController controller;

    private SurfaceHolder surfaceHolder;

    private Canvas surfaceCanvas;

    private Paint textPaint;

    private Paint highlightPaint;

    private Bitmap frontBitmap;

    private Canvas frontCanvas;

    private int textSize = 40;

    private int lineSpacing = 10;

    private int strokeWidth = 8;

    private int padding = 10;

    /**
     * Frames per second.
     */
    private int frameRate = 24;

    /**
     * Colors are packed ARGB ints: -1 is opaque white and -16777216 is opaque black.
     */
    private int textColor = -1;

    /**
     * Opaque ARGB 0xFF0060FF.
     */
    private int highlightColor = -16752385;

    private int strokeColor = -16777216;

    private int highlightStrokeColor = -1;

    private boolean isRunning = false;

    /**
     * Starts as an empty Lyric so the field is never null before a lyric is set.
     */
    private Lyric lyric = new Lyric();

    private int currentIndex = 0;

    /**
     * Starts at -1 so it differs from the initial currentIndex of 0.
     */
    private int lastIndex = -1;

    /**
     * Both lines start as empty instances rather than null.
     */
    private LyricLine topLine = new LyricLine();

    private LyricLine bottomLine = new LyricLine();

    private int lastViewWidth = 0;

    private int lastTextSize = 0;

    private boolean isSurfaceReady = false;

    /**
     * Field initializers run before the constructor body, so this listener exists before the
     * attributes are applied.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            () -> _lambda$I_cZk_o0L60g_vROrwIp4oHJPg4(this);

    // Binds the native implementations of this class's methods.
    static {
        Loader.registerNativesForClass(6, MuseLyricView.class);
        Hidden0.special_clinit_6_470(MuseLyricView.class);
    }

    /**
     * Both shorter constructors delegate here, so the attributes are handled in one place.
     */
    public MuseLyricView(Context context) {
        this(context, null);
    }

    public MuseLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuseLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super() so the base view is fully constructed first.
        a(attrs);
    }

    private native int a(int heightFactor);

    private native void a(Canvas canvas, float yOffset);

    private native void a(Canvas canvas, float x, float y, LyricLine line);

    private native void a(Canvas canvas, int lineIndex, float scrollY, float alpha, LyricLine line);

    private native void a(AttributeSet attrs);

    private native boolean a(LyricLine currentLine, LyricLine nextLine, boolean force);

    private native void b(AttributeSet attrs);

    private native void i();

    private native void j();

    private native boolean k();

    private native void l();

    private static native void _lambda$I_cZk_o0L60g_vROrwIp4oHJPg4(MuseLyricView view);

    private static native void _lambda$K8A7V6K_LB4zpv6QSZuPi8Cd4_I(MuseLyricView view);

    private static native void _lambda$SWIA6HxlbH_rqTNxFtiElTVfRnE(MuseLyricView view);

    private static native void _lambda$uzlG7Hgx13Rnzye_HNuYD1hgkYo(MuseLyricView view);

    private static native void _lambda$vd_0guixBFBFsnlsu6leZganu2M(MuseLyricView view);

    private static native void _lambda$wCzVyQbqwur3DRbx0Sj2zW4S_5Y(MuseLyricView view);

    private native void m();

    private native void n();

    private native void o();

    private native void p();

    private native void q();

    private native void r();

    private native void s();

    private native void setCurrentIndex(int index);

    private native void setCurrentTime(long time);

    private native void t();

    public native void a(long time);

    public native void a(Lyric lyric);

    public native boolean a();

    public native void b();

    native void b(long time);

    public native void c();

    public native void d();

    native void e();

    native void f();

    public native void g();

    native void h();

    @Override
    public native boolean handleMessage(Message message);

    native void setLyric(Lyric lyric);

    native void setViewUpdateListener(ViewUpdateListener listener);

    @Override
    public native void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    @Override
    public native void surfaceCreated(SurfaceHolder holder);

    @Override
    public native void surfaceDestroyed(SurfaceHolder holder);

    /**
     * Reports the view width and text size. LyricController uses them to re-measure lines for
     * splitting.
     */
    public interface ViewUpdateListener {

        public abstract void onUpdate(int viewWidth, int textSize);
    }
}
