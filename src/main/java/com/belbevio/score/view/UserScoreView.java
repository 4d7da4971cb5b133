/*
 * Draws a scrolling pitch chart on a SurfaceView. It shows song notes from a six-second window as
 * horizontal bars, reference and intersected notes on top of them, a ball that follows the live
 * pitch at one third of the width, and a rising "+score" label. Callers first call
 * setSongMidiInfo, which also fixes the pitch range, then setNoteSources, then updateTime on each
 * tick; updateTime recomputes the visible notes and posts a draw message. A HandlerThread started
 * in surfaceCreated and quit in surfaceDestroyed receives those messages through ScoreHandler into
 * handleMessage, which locks the canvas and runs drawFrame. Fields such as notes and currentTime
 * are written by the caller's thread and read on the draw thread.
 */
package com.belbevio.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.score.midi.MidiManager;
import com.belbevio.score.midi.ScoreAnimator;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreHandler;

import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UserScoreView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {

    private static float defaultLowPitch = 39.0f;

    private static float defaultHighPitch = 95.0f;

    /**
     * Stroke width of note bars: 6dp from init, replaced by 12px on screens wider than 1920px.
     */
    private static float defaultNoteStroke = 8.0f;

    /**
     * Set in init to 7/12 of the 6dp stroke and inset at both ends of each note bar, so the round
     * caps (half a stroke each) stay roughly within the note's time span.
     */
    private static float ballRadiusSmall = 8.0f;

    private static float labelTextSizeSmall = 18.0f;

    private static float scoreTextSize = 30.0f;

    /**
     * The pitch range is static, so setSongMidiInfo on one instance changes the range every
     * instance draws with; pitchSpan is derived from it.
     */
    private static float lowPitch = 39.0f;

    private static float highPitch = 95.0f;

    private SurfaceHolder surfaceHolder;

    private boolean surfaceReady = false;

    private Paint notePaint, gridPaint, textPaint, ballPaint;

    private Canvas canvas;

    /**
     * handleMessage skips drawing when currentTime equals this, so repeated draw requests for the
     * same time produce no new frame.
     */
    private long lastDrawTime = -1L;


    private long currentTime = 0L;

    /**
     * Milliseconds mapped onto the full view width, matching the 2s-before plus 4s-after window.
     */
    private float timeSpan;

    private long windowStart = 0L, windowEnd = 0L;

    private float pitchSpan;

    private List<Note> notes = new ArrayList<>();

    private List<Note> referenceNotes = new ArrayList<>();

    private List<Note> highlightNotes = new ArrayList<>();

    private MidiSong song, referenceSong;

    private PitchPoint currentPitch;

    private Note currentNote;

    private int screenWidth;

    /**
     * Negative means no score label is shown.
     */
    private int scoreDelta = -1;

    private long scoreShownTime;

    private boolean useAnimation = true;

    private int viewWidth = 0, viewHeight = 0;

    private HandlerThread drawThread;

    private ScoreHandler drawHandler;

    private android.graphics.RectF ballRect;

    private float ballX = 0, scoreTextX = 0;

    private float scoreTextY = 80.0f;

    private int ballRadius = 10;

    /**
     * Ball centre for an invalid or lowest pitch, one radius above the bottom edge.
     */
    private int bottomY = 0;

    private float ballY = 0;

    private boolean showReference = false;

    public boolean showPitchLines = false;

    public UserScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UserScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        Logger2.info("UserScoreView init screenWidth: %s", screenWidth);

        // The chained assignment sets both the note stroke and ballRadiusSmall to 6dp in pixels,
        // before ballRadiusSmall is scaled down.
        ballRadiusSmall = defaultNoteStroke = DensityUtils.dpToPx(getContext(), 6.0f);
        ballRadiusSmall = ballRadiusSmall * 7.0f / 12.0f;

        timeSpan = 6000.0f;
        pitchSpan = highPitch - lowPitch;

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);

        if (screenWidth > 1920) {
            defaultNoteStroke = 12.0f;
        }

        labelTextSizeSmall = DensityUtils.spToPx(getContext(), 18.0f);
        scoreTextSize = DensityUtils.spToPx(getContext(), 30.0f);
        ballRadius = DensityUtils.dpToPx(getContext(), 8.0f);

        // Puts the surface above the window and makes it translucent, so pixels cleared in
        // drawFrame show what lies beneath.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        initPaints();

        // Below API 21 the score label is drawn statically at scoreTextY instead of rising and
        // fading.
        if (Build.VERSION.SDK_INT < 21) {
            useAnimation = false;
        }
    }


    private void initPaints() {
        notePaint = new Paint();
        notePaint.setColor(0xffffffff);
        notePaint.setAntiAlias(true);
        notePaint.setStyle(Paint.Style.FILL);
        notePaint.setStrokeWidth(defaultNoteStroke);
        notePaint.setStrokeCap(Paint.Cap.ROUND);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#80FFFFFF"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(2.0f);

        textPaint = new Paint();
        textPaint.setColor(0xffda4214);
        textPaint.setTextSize(scoreTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);

        ballPaint = new Paint();
        ballPaint.setColor(0xffffffff);
        ballPaint.setAntiAlias(true);
        ballPaint.setStyle(Paint.Style.FILL);
    }


    private void updateLayout() {
        // A view narrower than 85% of the screen counts as not laid out yet; zero sizes make
        // surfaceCreated and handleMessage try again. Example: on a 1080px screen, any width under
        // 918 is rejected.
        if (getWidth() < screenWidth * 0.85) {
            viewWidth = viewHeight = 0;
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0) return;

        ballX = viewWidth * (1.0f / 3);
        bottomY = viewHeight - ballRadius;
        ballY = bottomY;
        scoreTextX = ballX + 30;

        // A 150px-wide band just left of the ball's vertical line, filled with a gradient in
        // drawPitchBall.
        ballRect = new android.graphics.RectF(ballX - 150, 0, ballX - 1, viewHeight);

        Logger2.info("ScoreView initView width: %s, height: %s", viewWidth, viewHeight);
    }

    /**
     * 设置当前播放时间之前2秒之后4秒的音符显示区域
     */
    private void setWindowParams(long currentTime) {
        this.windowStart = currentTime - 2 * 1000;
        this.windowEnd = currentTime + 4 * 1000;
    }

    /**
     * Pads the song range by two on each side and clamps the low end to at least 2. Example: min
     * 48, max 72 gives lowPitch 46, highPitch 74, pitchSpan 28. Both updates depend on getMaxPitch
     * being positive.
     */
    public void setSongMidiInfo(MidiSong song) {
        this.song = song;
        if (song.getMaxPitch() == 0 || song.getMinPitch() == 0) {
            song.computePitchRange();
        }
        if (song.getMaxPitch() > 0) {
            highPitch = (float) song.getMaxPitch() + 2;
        }
        if (song.getMaxPitch() > 0) {
            lowPitch = (float) song.getMinPitch() - 2;
            lowPitch = Math.max(2, lowPitch);
        }

        pitchSpan = highPitch - lowPitch;
    }

    public void setNoteSources(PitchPoint pitchPoint, MidiSong referenceSong) {
        // Ignored until a song has been set.
        if (song == null) return;
        this.currentPitch = pitchPoint;
        this.referenceSong = referenceSong;
    }

    /**
     * Rebuilds the visible note lists for a new playback time and requests a frame. Song notes
     * cover the whole window, while reference notes only reach currentTime, so they grow from the
     * left up to the ball line. currentNote is the first windowed note whose span contains the
     * time, or null; drawLabels prints its pitch.
     */
    public void updateTime(long currentTime) {
        if (song == null) return;

        setWindowParams(currentTime);

        notes = MidiManager.getNotesInRange(song, windowStart, windowEnd);
        highlightNotes = MidiManager.intersectNotes(notes, referenceSong);
        if (showReference) {
            referenceNotes = MidiManager.getNotesInRange(referenceSong, windowStart, currentTime);
        }

        currentNote = null;
        for (Note n : notes) {
            if (n.getStartTime() <= currentTime && currentTime <= n.getEndTime()) {
                currentNote = n;
                break;
            }
        }

        this.currentTime = currentTime;
        requestDraw();
    }

    public void showScoreDelta(int scoreDelta) {
        // Negative deltas are ignored; the timestamp starts the two-second display handled in
        // drawScoreDelta.
        if (scoreDelta < 0) return;
        this.scoreDelta = scoreDelta;
        scoreShownTime = System.currentTimeMillis();
    }

    public void reset() {
        song = null;
        // The reference song is replaced by an empty MidiSong rather than null, and the note lists
        // are emptied, so the next frame draws no notes.
        referenceSong = new MidiSong();
        notes = new ArrayList<>();
        referenceNotes = new ArrayList<>();
        highlightNotes = new ArrayList<>();
    }

    /**
     * Clears any pending draw message before posting a new one, so at most one frame is queued.
     * This does nothing before surfaceCreated has made the handler.
     */
    private void requestDraw() {
        Message m = Message.obtain();
        m.what = 0;
        if (drawHandler != null) {
            drawHandler.clearMessages(0);
            drawHandler.postMessage(m);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        drawThread = new HandlerThread("UserScoreViewThread");
        drawThread.start();

        drawHandler = new ScoreHandler(drawThread.getLooper(), this);

        if (viewWidth == 0 || viewHeight == 0) {
            updateLayout();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (drawThread != null) {
            drawThread.quit();
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drawThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (viewWidth == 0 || viewHeight == 0) {
                updateLayout();
            }

            if (lastDrawTime != currentTime) {
                lastDrawTime = currentTime;

                // lockCanvas can return null while the surface is unavailable, and then the frame
                // is skipped. unlockCanvasAndPost sits in finally so a failed drawFrame still
                // releases the canvas.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    try {
                        drawFrame();
                    } catch (Exception e) {
                        Logger2.error(e, "ScoreView draw error");
                    } finally {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }

            return true;
        }
        return false;
    }

    private int frameCount = 0;
    private long fpsStartTime = System.currentTimeMillis();

    /**
     * Debug-only frame counter: it logs how many frames were drawn in each window of just over a
     * second.
     */
    private void countFrame() {
        frameCount++;
        if (System.currentTimeMillis() - fpsStartTime > 1000) {
            Logger2.debug("fpsCounter: %s", frameCount);
            frameCount = 0;
            fpsStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The drawing order sets the layering: clear, note bars, optional pitch grid over them, the
     * ball band and ball, and the score label on top.
     */
    private void drawFrame() {
        if (com.belbevio.score.BuildConfig.DEBUG) {
            countFrame();
        }

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawColor(0x217);

        drawNotes();

        if (showPitchLines) {
            drawLabels();
        }

        drawPitchBall();
        drawScoreDelta();
    }

    /**
     * Maps time to x as (start - windowStart) * viewWidth / 6000 and pitch to y as viewHeight *
     * (highPitch - pitch) / pitchSpan. Example: viewWidth 1200 puts currentTime (offset 2000ms) at
     * x 400, the ball line, and a note starting 1s earlier at x 200. With viewHeight 280 and range
     * 46–74, pitch 60 lands at y 140. When there are no song notes, the method returns early, so
     * reference and highlight notes are not drawn.
     */
    private void drawNotes() {
        if (notes == null || notes.size() == 0) {
            clearCanvas();
            return;
        }

        notePaint.setColor(0xffffffff);
        for (Note n : notes) {
            float width = n.getDuration();
            float offsetTime = (float) (n.getStartTime() - windowStart);
            float x = offsetTime * viewWidth / timeSpan;
            float y = viewHeight * (highPitch - Math.max(n.getPitch(), lowPitch)) / pitchSpan;
            width = width * viewWidth / timeSpan;

            canvas.drawLine(x + ballRadiusSmall, y, x + width - ballRadiusSmall, y, notePaint);
        }

        if (showReference) {
            notePaint.setColor(0x3300ff00);
            for (Note n : referenceNotes) {
                // Reference and highlight notes at or below lowPitch, or with zero duration, are
                // skipped; song notes are instead clamped to the bottom line.
                if (n.getPitch() <= lowPitch || n.getDuration() == 0) {
                    continue;
                }
                float width = n.getDuration();
                float offsetTime = (float) (n.getStartTime() - windowStart);
                float x = offsetTime * viewWidth / timeSpan;
                float y = viewHeight * (highPitch - Math.max(n.getPitch(), lowPitch)) / pitchSpan;
                width = width * viewWidth / timeSpan;

                canvas.drawLine(x + ballRadiusSmall, y, x + width - ballRadiusSmall, y, notePaint);
            }
        }

        notePaint.setColor(0xfffabb35);
        for (Note n : highlightNotes) {
            if (n.getPitch() <= lowPitch || n.getDuration() == 0) {
                continue;
            }
            float width = n.getDuration();
            float offsetTime = (float) (n.getStartTime() - windowStart);
            float x = offsetTime * viewWidth / timeSpan;
            float y = viewHeight * (highPitch - Math.max(n.getPitch(), lowPitch)) / pitchSpan;
            width = width * viewWidth / timeSpan;

            canvas.drawLine(x + ballRadiusSmall, y, x + width - ballRadiusSmall, y, notePaint);
        }
    }

    private void clearCanvas() {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawColor(0x217);
    }

    /**
     * The label lasts 2000ms and then resets scoreDelta to -1. With animation it rises over the
     * first 300ms. Example: at 150ms percent is 0.5, so y = scoreTextY + (viewHeight - 160) * 0.5.
     * The y reaches scoreTextY and stays there.
     */
    private void drawScoreDelta() {
        if (scoreDelta < 0) return;

        if (System.currentTimeMillis() - scoreShownTime > 2000) {
            scoreDelta = -1;
            return;
        }

        String text = "+" + scoreDelta;


        if (useAnimation) {
            float percent = (System.currentTimeMillis() - scoreShownTime) / 300.0f;
            percent = Math.min(1.0f, percent);
            int currentColor = ScoreAnimator.colorWithAlpha("#DA4214", percent);
            textPaint.setColor(currentColor);
            canvas.drawText(text, scoreTextX, fractionToY(percent), textPaint);
        } else {
            canvas.drawText(text, scoreTextX, scoreTextY, textPaint);
        }
    }

    /**
     * Draws the gradient band, a faint vertical line at ballX, and the ball. The ball moves from
     * its last y toward the target pitch through smoothY, and the result is stored for the next
     * frame.
     */
    private void drawPitchBall() {
        if (ballRect == null) return;
        gridPaint.setShader(getPitchBallShader());
        gridPaint.setColor(0x99de4313);
        canvas.drawRect(ballRect, gridPaint);
        gridPaint.setShader(null);

        gridPaint.setStrokeWidth(1.0f);
        gridPaint.setColor(0x33ffffff);
        canvas.drawLine(ballX, 2, ballX, viewHeight - 2, gridPaint);

        ballPaint.setStrokeWidth(ballRadius);
        float targetY = pitchToY(currentPitch);
        float y = smoothY(ballY, targetY);
        canvas.drawCircle(ballX, y, ballRadius, ballPaint);
        ballY = y;
    }

    /**
     * Pitches outside the range pin the ball to the top (one radius down) or to bottomY. In
     * between, y = 1.5 * radius + (viewHeight - 2 * radius) * (highPitch - pitch) / pitchSpan.
     * Example: radius 20, height 280, pitch 60 in 46–74 gives 30 + 240 * 0.5 = 150.
     */
    private float pitchToY(PitchPoint pitchPoint) {
        if (pitchPoint == null || !pitchPoint.isValid()) {
            return bottomY;
        } else if (pitchPoint.getPitch() >= highPitch) {
            return ballRadius;
        } else if (pitchPoint.getPitch() <= lowPitch) {
            return bottomY;
        } else {
            return ballRadius * 1.5f + (viewHeight - ballRadius * 2) * ((highPitch - pitchPoint.getPitch()) / pitchSpan);
        }
    }

    /**
     * Limits how far the ball moves in one frame. Falling back to bottomY moves it only 3px per
     * frame, so it sinks slowly when no pitch is sensed; any other move is capped at 80px.
     * Example: last 100, target 300 gives 180.
     */
    private float smoothY(float lastY, float currentY) {
        if (lastY == currentY) {
            return currentY;
        } else {
            if (currentY == bottomY) {
                if (bottomY - lastY > 3) {
                    return lastY + 3;
                } else {
                    return currentY;
                }
            } else if (lastY > currentY) {
                if (lastY - currentY > 80) {
                    return lastY - 80;
                } else {
                    return currentY;
                }
            } else {
                if (currentY - lastY > 80) {
                    return lastY + 80;
                } else {
                    return currentY;
                }
            }
        }
    }

    /**
     * Maps animation progress 0..1 to a y that goes from scoreTextY + viewHeight - 160 up to
     * scoreTextY.
     */
    private float fractionToY(float fraction) {
        return scoreTextY + (viewHeight - 160) * (1.0f - fraction);
    }

    /**
     * A horizontal gradient across the band, from color value 0 at its left edge to a color that
     * ScoreAnimator derives from the highlighted notes at currentTime; MIRROR repeats it reflected
     * beyond the band.
     */
    private LinearGradient getPitchBallShader() {
        int color = ScoreAnimator.colorForDensity("#DE4313", highlightNotes, currentTime);
        return new LinearGradient(ballRect.left, 0, ballRect.right, 0, 0, color, Shader.TileMode.MIRROR);
    }

    private void drawLabels() {
        if (currentNote != null) {
            textPaint.setTextSize(labelTextSizeSmall);
            textPaint.setColor(0xffffffff);
            canvas.drawText(String.valueOf(currentNote.getPitch()), viewWidth / 2.0f + 10, 40.0f, textPaint);
        }
        gridPaint.setStrokeWidth(1.0f);

        // One grid line for each whole pitch from lowPitch up to, but not including, highPitch.
        for (int i = (int) lowPitch; i < (int) highPitch; i++) {
            drawPitchLine(i);
        }
    }

    private void drawPitchLine(int p) {
        // Pitches divisible by 10 get the brightest line and a number at both edges, those ending
        // in 5 a middle tone, and all others a faint line; y uses the same mapping as the note
        // bars.
        int c = p % 10;
        if (c == 0) {
            gridPaint.setColor(Color.parseColor("#FFFFFF"));
        } else if (c == 5) {
            gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        } else {
            gridPaint.setColor(Color.parseColor("#33FFFFFF"));
        }

        float y = viewHeight * (highPitch - p) / pitchSpan;
        canvas.drawLine(0, y, viewWidth, y, gridPaint);

        if (c == 0) {
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(labelTextSizeSmall);
            canvas.drawText(String.valueOf(p), 10, y + 6, textPaint);
            canvas.drawText(String.valueOf(p), viewWidth - 30, y + 6, textPaint);
        }

    }

}
