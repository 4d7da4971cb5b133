/*
 * Draws a two-row lyric on a translucent SurfaceView, with the current line and the one after it
 * alternating between a top and a bottom row. The row that just got a new line slides up into
 * place and fades in. Time updates pick the current line by start time and refill the rows. l()
 * draws each frame into a back bitmap, copies it to a front bitmap and posts it to the surface, on
 * a HandlerThread that reschedules itself at frameRate while running. j() fits the text size to
 * two rows and reports width and text size to a ViewUpdateListener; buffer work is synchronized
 * because it runs on both the render and UI threads.
 */
package com.belbevio.muse.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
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

import java.util.List;

import yj_dcc_loader.Loader;
import yj_dcc_loader.hidden.Hidden0;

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

    /**
     * Pixels the newly filled row still sits below its place; set to lineHeight on a line change
     * and stepped down to 0 by l().
     */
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
     * Frames per second; the render loop waits 1000 / frameRate ms between frames, e.g. 24 gives
     * 41 ms.
     */
    private int frameRate = 24;

    private int textColor = -1;

    private int highlightColor = -16752385;

    private int strokeColor = -16777216;

    private int highlightStrokeColor = -1;

    private boolean isRunning = false;

    private Lyric lyric = new Lyric();

    private int currentIndex = 0;

    /**
     * Index last laid out in the rows; -1 forces the next layout to refill them.
     */
    private int lastIndex = -1;

    private LyricLine topLine = new LyricLine();

    private LyricLine bottomLine = new LyricLine();

    /**
     * Width and text size last reported to the listener, so it fires only when one of them
     * changes.
     */
    private int lastViewWidth = 0;

    private int lastTextSize = 0;

    private boolean isSurfaceReady = false;

    /**
     * On each layout pass, remeasures and redraws only when the view's size differs from the one
     * last measured.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            () -> remeasureIfResized(this);

    // Binds the native implementations of this class's methods.
    static {
        Loader.registerNativesForClass(6, MuseLyricView.class);
        Hidden0.special_clinit_6_470(MuseLyricView.class);
    }

    public MuseLyricView(Context context) {
        this(context, null);
    }

    public MuseLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuseLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a(attrs);
    }

    private static final int MSG_DRAW = 1;

    private static final int MSG_CLEAR = 2;

    private Handler renderHandler;

    /**
     * Text size that fits the given number of rows, with their spacing, into the view's height.
     */
    private int a(int heightFactor) {
        // With height 200, padding 10, spacing 10 and 2 rows: free = 200 - 20 - 10 = 170, text
        // size = 170 / 2.4 = 70; the minimum of 1 keeps a tiny view drawable.
        int free = viewHeight - 2 * padding - (heightFactor - 1) * lineSpacing;
        // A row takes about 1.2 times the text size from ascent to descent.
        return Math.max(1, (int) (free / (heightFactor * 1.2f)));
    }

    /**
     * Draws both rows; the row that took a new line last slides in by yOffset and fades in.
     */
    private void a(Canvas canvas, float yOffset) {
        // The row fades in as it slides up: with lineHeight 80 and yOffset 20, alpha is 0.75.
        // Before measuring, lineHeight is 0 and alpha stays 1 to avoid dividing by zero.
        float alpha = lineHeight > 0 ? 1f - yOffset / lineHeight : 1f;
        int changedRow = (currentIndex + 1) % 2;
        a(canvas, 0, changedRow == 0 ? yOffset : 0f, changedRow == 0 ? alpha : 1f, topLine);
        a(canvas, 1, changedRow == 1 ? yOffset : 0f, changedRow == 1 ? alpha : 1f, bottomLine);
    }

    private void a(Canvas canvas, float x, float y, LyricLine line) {
        renderer.draw(canvas, line, x, y, currentTime, textPaint, highlightPaint);
    }

    /**
     * The top row starts at the left, the bottom row ends at the right.
     */
    private void a(Canvas canvas, int lineIndex, float scrollY, float alpha, LyricLine line) {
        if (line == null || line.isEmpty()) {
            return;
        }
        // Clamped to 0..255, e.g. alpha 0.75 gives 191.
        int alphaValue = Math.max(0, Math.min(255, (int) (alpha * 255)));
        textPaint.setAlpha(alphaValue);
        highlightPaint.setAlpha(alphaValue);
        float x;
        float y;
        if (lineIndex == 0) {
            x = topLineX;
            y = topLineY + scrollY;
        } else {
            // Right-aligned to bottomLineX but never starting left of topLineX, so a line wider
            // than the row starts at the left padding.
            x = Math.max(topLineX, bottomLineX - textPaint.measureText(line.getText()));
            y = bottomLineY + scrollY;
        }
        a(canvas, x, y, line);
        // Both rows share these paints, so full opacity is restored after each row.
        textPaint.setAlpha(255);
        highlightPaint.setAlpha(255);
    }

    private void a(AttributeSet attrs) {
        // Attributes are read before i() because i() builds the paints from the text size and
        // colors they may override.
        b(attrs);
        renderer = new LyricRenderer();
        renderer.setStroke(strokeWidth, strokeColor, highlightStrokeColor);
        i();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The translucent format and media-overlay z-order let areas cleared to transparent show
        // what lies beneath the surface.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Puts the current line and the one after it in their rows (even lines on top, odd lines at
     * the bottom). Returns whether a row changed.
     */
    private boolean a(LyricLine currentLine, LyricLine nextLine, boolean force) {
        // Without force, a repeated index changes nothing, so per-tick calls don't restart the
        // slide.
        if (!force && currentIndex == lastIndex) {
            return false;
        }
        // A null current or next line, e.g. past the last line, becomes a new LyricLine, so the
        // rows never hold null.
        LyricLine empty = new LyricLine();
        LyricLine current = currentLine == null ? empty : currentLine;
        LyricLine next = nextLine == null ? empty : nextLine;
        if (currentIndex % 2 == 0) {
            topLine = current;
            bottomLine = next;
        } else {
            topLine = next;
            bottomLine = current;
        }
        lastIndex = currentIndex;
        return true;
    }

    /**
     * Reads the plain attributes textSize, textColor, highlightColor, strokeColor and frameRate.
     */
    private void b(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Attributes are looked up without a namespace, and the current field values serve as
        // defaults.
        textSize = attrs.getAttributeIntValue(null, "textSize", textSize);
        textColor = attrs.getAttributeUnsignedIntValue(null, "textColor", textColor);
        highlightColor = attrs.getAttributeUnsignedIntValue(null, "highlightColor", highlightColor);
        strokeColor = attrs.getAttributeUnsignedIntValue(null, "strokeColor", strokeColor);
        // Kept at least 1 because l() and handleMessage divide by frameRate.
        frameRate = Math.max(1, attrs.getAttributeIntValue(null, "frameRate", frameRate));
    }

    private void i() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(highlightColor);
    }

    /**
     * Measures the rows for the view's size and tells the listener when the width or text size
     * changed, so the lines are split for the new width.
     */
    private void j() {
        // Keeps the size from surfaceChanged while the view is not yet laid out and getWidth is
        // still 0.
        if (getWidth() > 0 && getHeight() > 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The text size is always refitted so two rows fit, replacing any attribute value.
        textSize = a(2);
        textPaint.setTextSize(textSize);
        highlightPaint.setTextSize(textSize);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        textHeight = metrics.descent - metrics.ascent;
        lineHeight = textHeight + lineSpacing;
        maxTextWidth = viewWidth - 2 * padding;
        topLineX = padding;
        bottomLineX = viewWidth - padding;
        // Top baseline: the ascent is negative, so padding - ascent puts the glyph tops at the
        // padding, e.g. padding 10 and ascent -66 give 76.
        topLineY = padding - metrics.ascent;
        bottomLineY = topLineY + lineHeight;
        // q rebuilds the buffers only when the size differs from theirs.
        q();
        if (viewWidth != lastViewWidth || textSize != lastTextSize) {
            lastViewWidth = viewWidth;
            lastTextSize = textSize;
            if (viewUpdateListener != null) {
                viewUpdateListener.onUpdate(viewWidth, textSize);
            }
        }
    }

    private boolean k() {
        return isSurfaceReady && backCanvas != null;
    }

    /**
     * Draws one frame into the back buffer, keeps it as the front frame and posts it.
     */
    private synchronized void l() {
        if (!k()) {
            return;
        }
        if (scrollOffset > 0) {
            // Steps lineHeight * 4 / frameRate px per frame, at least 1, so a slide takes about a
            // quarter second: lineHeight 96 at 24 fps moves 16 px over 6 frames.
            scrollOffset = Math.max(0, scrollOffset - Math.max(1, lineHeight * 4 / frameRate));
        }
        backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        a(backCanvas, scrollOffset);
        // The finished frame is copied to the front buffer, so r() and p() always post a complete
        // picture.
        frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        frontCanvas.drawBitmap(backBitmap, 0, 0, null);
        r();
    }

    private static void remeasureIfResized(MuseLyricView view) {
        if (view.getWidth() != view.viewWidth || view.getHeight() != view.viewHeight) {
            view.j();
            view.o();
        }
    }

    private static void makeVisible(MuseLyricView view) {
        view.setVisibility(VISIBLE);
    }

    private static void makeGone(MuseLyricView view) {
        view.setVisibility(GONE);
    }

    private static void remeasure(MuseLyricView view) {
        view.j();
        view.o();
    }

    private static void clearSurface(MuseLyricView view) {
        view.p();
    }

    private static void drawFrame(MuseLyricView view) {
        view.l();
    }

    /**
     * Starts the render thread.
     */
    private void m() {
        if (renderThread != null) {
            return;
        }
        renderThread = new HandlerThread("MuseLyricRender");
        renderThread.start();
        // The handler runs on the thread's looper with this as callback, so MSG_DRAW and MSG_CLEAR
        // are handled in handleMessage off the UI thread.
        renderHandler = new Handler(renderThread.getLooper(), this);
    }

    /**
     * Stops the render thread.
     */
    private void n() {
        if (renderThread == null) {
            return;
        }
        // Queued draws are removed first, ending the self-rescheduling loop; both fields are then
        // cleared so m() can start a new thread.
        renderHandler.removeCallbacksAndMessages(null);
        renderThread.quitSafely();
        renderThread = null;
        renderHandler = null;
    }

    /**
     * Asks the render thread for a frame now.
     */
    private void o() {
        if (renderHandler != null) {
            // Removing the pending MSG_DRAW keeps at most one queued, so repeated requests don't
            // stack extra self-rescheduling loops.
            renderHandler.removeMessages(MSG_DRAW);
            renderHandler.sendEmptyMessage(MSG_DRAW);
        } else {
            // Without a render thread, the frame is drawn once on the UI thread, with no repeat.
            post(() -> drawFrame(this));
        }
    }

    /**
     * Clears the surface.
     */
    private synchronized void p() {
        if (backCanvas != null) {
            backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Posts even without buffers: r() then clears the surface itself.
        r();
    }

    /**
     * Makes the back and front buffers for the view's size.
     */
    private synchronized void q() {
        if (backBitmap != null && backBitmap.getWidth() == viewWidth && backBitmap.getHeight() == viewHeight) {
            return;
        }
        // The old bitmaps are recycled before new ones of the view's size replace them.
        s();
        backBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBitmap);
        frontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        frontCanvas = new Canvas(frontBitmap);
    }

    /**
     * Posts the front frame to the surface.
     */
    private void r() {
        if (!isSurfaceReady || surfaceHolder == null) {
            return;
        }
        // lockCanvas can return null, e.g. when the surface is not valid; the frame is then
        // skipped.
        surfaceCanvas = surfaceHolder.lockCanvas();
        if (surfaceCanvas == null) {
            return;
        }
        try {
            surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (frontBitmap != null) {
                surfaceCanvas.drawBitmap(frontBitmap, 0, 0, null);
            }
        } finally {
            // Unlocking in finally releases the surface even if drawing throws.
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
            surfaceCanvas = null;
        }
    }

    /**
     * Frees the buffers.
     */
    private void s() {
        // Canvases are dropped before recycling, so k() fails and no draw goes into a recycled
        // bitmap.
        backCanvas = null;
        frontCanvas = null;
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
    }

    private void setCurrentIndex(int index) {
        currentIndex = index;
        List<LyricLine> lines = lyric.getLines();
        // An index past the end gives null, which a(LyricLine, LyricLine, boolean) replaces with
        // an empty line.
        LyricLine current = index < lines.size() ? lines.get(index) : null;
        LyricLine next = index + 1 < lines.size() ? lines.get(index + 1) : null;
        if (a(current, next, false) && index > 0) {
            scrollOffset = lineHeight;
        }
    }

    private void setCurrentTime(long time) {
        currentTime = time;
    }

    /**
     * Finds the line sung at the current time: the last line that has started, or the first line
     * before the song reaches it.
     */
    private void t() {
        // The loop stops at the first line that starts later: start times 0, 5000 and 9000 at time
        // 7000 give index 1; with a first start of 3000 at time 1000, index stays 0.
        List<LyricLine> lines = lyric.getLines();
        int index = 0;
        for (int n = 0; n < lines.size(); n++) {
            if (lines.get(n).getStartTime() <= currentTime) {
                index = n;
            } else {
                break;
            }
        }
        setCurrentIndex(index);
    }

    /**
     * Jumps to a time (a seek): the rows are laid out again for the line at that time.
     */
    public void a(long time) {
        setCurrentTime(time);
        // lastIndex -1 forces the rows to be refilled even for the same index; scrollOffset is
        // cleared after t(), so a seek shows the rows without sliding.
        lastIndex = -1;
        t();
        scrollOffset = 0;
        o();
    }

    /**
     * Sets the lyric and shows its first lines.
     */
    public void a(Lyric lyric) {
        setLyric(lyric);
        o();
    }

    /**
     * Whether the view is shown.
     */
    public boolean a() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Clears the lyric.
     */
    public void b() {
        lyric = new Lyric();
        // h() resets time and rows to the empty lyric; the clear is posted to run on the UI
        // thread.
        h();
        post(() -> clearSurface(this));
    }

    /**
     * The song's position moved on.
     */
    void b(long time) {
        // Only updates state; the running render loop draws the change on its next frame.
        setCurrentTime(time);
        t();
    }

    public void c() {
        post(() -> makeVisible(this));
    }

    public void d() {
        post(() -> makeGone(this));
    }

    /**
     * Starts drawing frames.
     */
    void e() {
        isRunning = true;
        m();
        o();
    }

    /**
     * Stops drawing frames.
     */
    void f() {
        isRunning = false;
        // Ending the thread stops the frames; the last frame stays on the surface.
        n();
    }

    /**
     * Measures the rows again, e.g. after the view entered or left fullscreen.
     */
    public void g() {
        post(() -> remeasure(this));
    }

    /**
     * Back to the start of the lyric.
     */
    void h() {
        currentTime = 0L;
        currentIndex = 0;
        lastIndex = -1;
        scrollOffset = 0;
        // t() with time 0 and lastIndex -1 refills both rows for the line sung at 0 ms.
        t();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_DRAW) {
            l();
            // Each drawn frame schedules the next while running; f() clears isRunning and n()
            // removes the handler to end the loop.
            if (isRunning && renderHandler != null) {
                renderHandler.sendEmptyMessageDelayed(MSG_DRAW, 1000L / frameRate);
            }
            return true;
        }
        if (message.what == MSG_CLEAR) {
            p();
            return true;
        }
        return false;
    }

    void setLyric(Lyric lyric) {
        // Null becomes an empty Lyric; only state changes here, and a(Lyric) also requests a
        // frame.
        this.lyric = lyric == null ? new Lyric() : lyric;
        h();
    }

    void setViewUpdateListener(ViewUpdateListener listener) {
        viewUpdateListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface size is stored before j() because getWidth may still be 0 at this point.
        viewWidth = width;
        viewHeight = height;
        j();
        o();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        o();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        if (renderHandler != null) {
            // p() runs on the render thread after isSurfaceReady is false, so r() skips posting
            // and only the buffers are cleared.
            renderHandler.sendEmptyMessage(MSG_CLEAR);
        }
    }

    /**
     * Receives the measured width and the fitted text size; fires only when either changes.
     */
    public interface ViewUpdateListener {

        public abstract void onUpdate(int viewWidth, int textSize);
    }
}
