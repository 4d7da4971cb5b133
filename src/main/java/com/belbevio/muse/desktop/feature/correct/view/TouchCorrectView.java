/*
 * Draws a touch-correction screen on a SurfaceView: a hint text, a progress bar and a cross
 * marker. Each of the three values has its own setter and lock, so any thread can change it. A
 * DrawThread starts when the surface is created and redraws about ten times a second until the
 * surface is destroyed. On each frame it reads the three values through the locked getters. The
 * touch type picks portrait or landscape positions for the hint and the bar, and touch events are
 * never consumed.
 */
package com.belbevio.muse.desktop.feature.correct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belbevio.muse.desktop.feature.correct.CorrectTypes;
import timber.log.Timber;

public class TouchCorrectView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Mirrors the three surface lifecycle callbacks so a host can react after the draw thread has
     * started or been interrupted.
     */
    public interface CorrectListener
    {
        void onCreated();
        void onChanged();
        void onDestroyed();
    }

    private CorrectListener listener;
    /**
     * Passed to CorrectTypes.isPortrait when drawing; any value that is not treated as portrait
     * gets the landscape layout.
     */
    private String touchType = "landscape";

    private SurfaceHolder holder;
    /**
     * Hint, percent and cross point each use a separate lock, so setting one value only waits for
     * a read of that same value.
     */
    private String  hint   = null;  private final Object hintLock  = new Object();
    /**
     * -1 means no progress bar is drawn, because drawProgress only draws values from 0 to 100.
     */
    private int     percent = -1;   private final Object percentLock  = new Object();
    private CrossPoint crossPoint = null;  private final Object crossLock  = new Object();
    private DrawThread drawThread;

    public TouchCorrectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TouchCorrectView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init()
    {
        holder = getHolder();
        // The surface is placed above the window and given a translucent format, though each frame
        // then fills it with opaque black.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        this.setOnTouchListener((v, event) -> TouchCorrectView.handleTouch(v, event));
    }

    // touches are only read here and never consumed
    private static boolean handleTouch(View v, MotionEvent event)
    {
        event.getAction();

        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // A new draw thread starts every time the surface is created and ends when it is
        // destroyed; the listener is told after it starts.
        drawThread = new DrawThread();
        drawThread.start();

        if(listener != null) listener.onCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Timber.d("correctTest width: %s, height: %s", width, height);

        if(listener != null) listener.onChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The interrupt ends the draw loop either during its sleep or at the next loop check.
        if(drawThread != null) drawThread.interrupt();
        if(listener != null) listener.onDestroyed();
    }

    public void setListener(CorrectListener listener)
    {
        this.listener = listener;
    }

    public void setTouchType(String touchType)
    {
        this.touchType = touchType;
    }

    public void setHint(String hint)
    {
        synchronized (hintLock)
        {
            this.hint = hint;
        }
    }

    public String getHint()
    {
        synchronized (hintLock)
        {
            return hint;
        }
    }

    public void setPercent(int percent)
    {
        synchronized (percentLock)
        {
            this.percent = percent;
        }
    }

    public int getPercent()
    {
        synchronized (percentLock)
        {
            return percent;
        }
    }

    public void setCrossPoint(CrossPoint crossPoint)
    {
        synchronized (crossLock)
        {
            this.crossPoint = crossPoint;
        }
    }

    public CrossPoint getCross()
    {
        synchronized (crossLock)
        {
            return crossPoint;
        }
    }

    /**
     * Holds the view size captured once when the thread starts; a later surfaceChanged does not
     * update width and height for a thread that is already running.
     */
    class DrawThread extends Thread
    {
        int width  = 0;
        int height = 0;

        /**
         * Draws a plus sign 80 pixels wide and 80 pixels tall, centred on (x, y).
         */
        void drawCrossPoint(Canvas canvas, int x, int y, int color)
        {
            if(canvas == null) return;

            Paint paint = new Paint();
            paint.setColor(color);

            canvas.drawLine(x - 40, y, x + 40, y, paint);
            canvas.drawLine(x, y - 40, x, y + 40, paint);
        }

        void drawProgress(Canvas canvas, int prog, int color)
        {
            if(canvas == null || prog < 0|| prog > 100) return;

            // The full bar spans x from 30 to width minus 30 and is 10 pixels high, at y 642 in
            // landscape or 1100 in portrait.
            int rect_w = width - 60;
            int rect_h = 10;
            int left   = 30;
            int top    = 642;

            if(CorrectTypes.isPortrait(touchType)) top = 1100;

            Paint paint = new Paint();
            paint.setColor(color);

            // The left edge moves right in steps of rect_w / 100 using integer division, so the
            // bar shrinks as the percent grows; with a width of 1280, rect_w is 1220, the step is
            // 12, and 50 percent gives a bar from 630 to 1250.
            left += (rect_w / 100 * prog);

            // the right edge stays at the end of the bar
            Rect rect = new Rect(left, top, 30 + rect_w, top + rect_h);
            canvas.drawRect(rect, paint);
        }

        void drawHint(Canvas canvas, String hint, int color)
        {
            if(canvas == null ||  hint == null) return;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setTextSize(30);

            // Landscape text is drawn at (160, 160) in size 30; portrait moves it to x 10 in size
            // 20 and keeps y at 160.
            int x = 160;
            int y = 160;

            if(CorrectTypes.isPortrait(touchType))
            {
                x = 10;
                paint.setTextSize(20);
            }

            canvas.drawText(hint, x, y, paint);
        }

        @Override
        public void run()
        {
            super.run();

            SurfaceHolder holder = TouchCorrectView.this.holder;
            width  = TouchCorrectView.this.getWidth();
            height = TouchCorrectView.this.getHeight();

            int progress = 0;

            while (!isInterrupted())
            {
                progress += 10;

                if(progress > 100)
                {
                    progress = 0;
                }

                try
                {
                    // About ten frames a second. An interrupt ends the thread.
                    Thread.sleep(100);
                }
                catch (InterruptedException ie)
                {
                    Timber.d(ie);
                    return;
                }

                synchronized(TouchCorrectView.this.holder)
                {
                    Canvas canvas = holder.lockCanvas(new Rect(0, 0, width, height));

                    // lockCanvas returns null when the surface is not available; the frame is then
                    // skipped, and the loop sleeps and tries again.
                    if(canvas == null) continue;

                    // Clearing and then filling with opaque black redraws every frame from
                    // scratch, so nothing from the previous frame remains.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    Paint paint = new Paint();
                    paint.setARGB(255, 0, 0, 0);
                    canvas.drawRect(new Rect(0, 0, width, height), paint);

                    // Each value is read once per frame through its getter, so a setter never
                    // blocks while this frame is being drawn.
                    drawHint(canvas, getHint(), Color.WHITE);

                    drawProgress(canvas, getPercent(), Color.WHITE);

                    CrossPoint cross = getCross();
                    if(cross != null)
                    {
                        drawCrossPoint(canvas, cross.getPoint().x, cross.getPoint().y, cross.getColor());;
                    }

                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
