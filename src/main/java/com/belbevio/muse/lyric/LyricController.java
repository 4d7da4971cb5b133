/*
 * Turns lyric text into a Lyric through a LyricParser and drives a bound MuseLyricView with it.
 * setLyricText or setLyric hands the lines to the view, start and stop switch the view's render
 * loop on and off, and onTick moves the view to the playback position plus an offset. The view
 * reports its measured width and text size back through a listener, and onViewUpdate passes them
 * to the parser, so lines parsed afterwards are split for that width. Lyrics parsed before the
 * first report use the screen-based width set in the constructor.
 */
package com.belbevio.muse.lyric;

import android.content.Context;
import android.text.TextPaint;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.parser.LyricParser;
import util.log.Logger2;

public class LyricController {

    private MuseLyricView view;

    private LyricParser parser;

    private TextPaint paint;

    private int lineCount = 40;

    // 当前歌词的偏移
    private int lyricOffset = 0;

    // 当前播放进度
    private long position;

    private Lyric lyric;

    private boolean isPlaying = false;

    private int maxWidth;

    /**
     * Registered on the view in bindView; runs onViewUpdate whenever the view's measured width or
     * fitted text size changes.
     */
    private MuseLyricView.ViewUpdateListener viewListener = (viewWidth, textSize) -> onViewUpdate(viewWidth, textSize);

    public LyricController(Context context) {
        parser = new LyricParser();

        // Mode 0 lets LrcParser split lines wider than maxWidth into two; mode 1 would keep every
        // line whole.
        parser.setSplitMode(0);

        paint = new TextPaint();
        paint.setTextSize(DensityUtils.spToPx(context, 50.0F));
        // Starting width is 85% of the screen, e.g. 1080 px gives 918, until the view reports its
        // own width.
        maxWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.85);
        parser.updatePaint(paint, maxWidth);

    }

    public void bindView(MuseLyricView view) {
        this.view = view;
        // g only posts the remeasure, so it runs after the listener below is set and the first
        // measured size reaches onViewUpdate.
        this.view.g();
        this.view.setViewUpdateListener(viewListener);
    }

    public void setLyricText(String lrcBody) {
        Lyric lyric = parser.parse(lrcBody);
        setLyric(lyric);
    }

    public void setLyric(Lyric lyric) {
        // A null or empty lyric is ignored, so the view keeps what it showed before, e.g. a
        // placeholder from loadLyric.
        if (lyric == null || lyric.isEmpty()) {
            Logger2.warn("lyricView setLyric empty lyric! abort......");
            return;
        }
        this.lyric = lyric;
        this.lineCount = lyric.getLineCount();
        if (view != null) {
            view.setLyric(lyric);
        }
    }

    public Lyric getLyric() {
        return lyric;
    }

    public void loadLyric(String text) {
        // The placeholder only goes to the view; the lyric field keeps the last real lyric, so
        // getLyric is unchanged.
        Lyric lyric = parser.placeholderLyric(text);
        lineCount = lyric.getLineCount();
        if (view != null) {
            view.setLyric(lyric);
        }
    }

    public void start() {
        // stop resets the position and tears down the render thread if one is running, so calling
        // start twice still leaves one fresh render loop.
        stop();
        isPlaying = true;
        if (view != null) {
            view.g();
            view.e();
        }
    }

    public void stop() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        position = 0L;
        if (view != null) {
            view.h();
            view.f();
        }
    }

    public void onTick(long time) {
        if (!isPlaying) {
            return;
        }
        // lyricOffset is added before the view looks up the line, so with offset 0 a tick at 12000
        // ms asks for the line sung at 12000 ms.
        position = time + lyricOffset;
        if (view != null) {
            view.b(position);
        }
    }


    private void onViewUpdate(int viewWidth, int textSize) {
        Logger2.debug("MuseLyricManager viewUpdate viewWidth: %s, textSize: %s", viewWidth, textSize);
        paint.setTextSize(textSize);
        if (viewWidth > 0) {
            // The parser width is 94% of the view, e.g. 1000 px gives 940; a zero width keeps the
            // previous maxWidth while the new text size still applies.
            maxWidth = (int) (viewWidth * 0.94);
        }
        parser.updatePaint(paint, maxWidth);
    }

}
