package com.belbevio.muse.lyric.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws one lyric line karaoke style: the whole line in the text paint, then the part sung by the
 * given time again in the highlight paint. Each pass draws an outline first when a stroke width is
 * set. Timed words are highlighted word by word; a line without words fills evenly over its
 * duration.
 */
public class LyricRenderer {

    private int strokeWidth;

    private int strokeColor;

    private int highlightStrokeColor;

    public void setStroke(int strokeWidth, int strokeColor, int highlightStrokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.highlightStrokeColor = highlightStrokeColor;
    }

    /**
     * Width in pixels of the part of the line sung at the given time, from 0 to the line's width.
     */
    public float sungWidth(LyricLine line, long time, Paint paint) {
        if (line == null || line.isEmpty() || time <= line.getStartTime()) {
            return 0f;
        }
        float width = paint.measureText(line.getText());
        if (!line.hasWords()) {
            long duration = line.getDuration();
            if (duration <= 0 || time >= line.getEndTime()) {
                return time >= line.getEndTime() ? width : 0f;
            }
            return width * (time - line.getStartTime()) / duration;
        }
        float sung = 0f;
        List<LyricWord> words = line.getWords();
        for (LyricWord word : words) {
            String text = word.getText() == null ? "" : word.getText();
            float wordWidth = paint.measureText(text);
            if (time >= word.getEndTime()) {
                sung += wordWidth;
            } else {
                if (time > word.getStartTime() && word.getDuration() > 0) {
                    sung += wordWidth * (time - word.getStartTime()) / word.getDuration();
                }
                break;
            }
        }
        return Math.min(sung, width);
    }

    /**
     * Draws the line with its text baseline at y, starting at x.
     */
    public void draw(Canvas canvas, LyricLine line, float x, float y, long time, Paint text, Paint highlight) {
        if (line == null || line.isEmpty()) {
            return;
        }
        String content = line.getText();
        drawText(canvas, content, x, y, text, strokeColor);
        float sung = sungWidth(line, time, highlight);
        if (sung <= 0f) {
            return;
        }
        canvas.save();
        canvas.clipRect(x - strokeWidth, 0, x + sung, canvas.getHeight());
        drawText(canvas, content, x, y, highlight, highlightStrokeColor);
        canvas.restore();
    }

    private void drawText(Canvas canvas, String content, float x, float y, Paint paint, int outlineColor) {
        if (strokeWidth > 0) {
            int color = paint.getColor();
            int alpha = paint.getAlpha();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(outlineColor);
            paint.setAlpha(alpha);
            canvas.drawText(content, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setAlpha(alpha);
        }
        canvas.drawText(content, x, y, paint);
    }
}
