/*
 * Picks the parser for a lyric string. Text containing a blank line goes to BlockLyricParser,
 * other multi-line text to LrcParser, and a single line gives an empty Lyric. Split mode and paint
 * settings reach only the LrcParser. placeholderLyric builds a one-line Lyric for messages shown
 * in place of lyrics.
 */
package com.belbevio.muse.lyric.parser;

import android.text.TextPaint;
import android.text.TextUtils;

import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.model.LyricLine;

import java.util.ArrayList;
import java.util.List;

public class LyricParser {

    private LrcParser lrcParser;
    private BlockLyricParser blockParser;

    public LyricParser() {
        lrcParser = new LrcParser();
        blockParser = new BlockLyricParser();
    }

    public void setSplitMode(int splitMode) {
        lrcParser.setSplitMode(splitMode);
    }

    public void updatePaint(TextPaint paint, int maxWidth) {
        util.log.Logger2.debug("MuseLyricManager viewUpdate updatePaint textSize: %s, maxW: %s", paint.getTextSize(), maxWidth);
        lrcParser.updatePaint(paint, maxWidth);
    }

    public Lyric parse(String lyricStr) {
        Lyric lyric = new Lyric();

        if (TextUtils.isEmpty(lyricStr)) {
            return lyric;
        }

        // CRLF blank lines are tried first, then LF; more than one block, or text ending in a CRLF
        // blank line, selects the block parser.
        String[] allLines = lyricStr.split("\r\n\r\n");
        allLines = allLines.length > 1 ? allLines : lyricStr.split("\n\n");
        if (allLines.length > 1 || lyricStr.endsWith("\r\n\r\n")) {
            lyric = blockParser.parse(lyricStr);
        } else if (lyricStr.split("\n").length > 1) {            // 普通lrc歌词
            lyric = lrcParser.parse(lyricStr);
        }

        return lyric;
    }

    public Lyric placeholderLyric(String text) {
        Lyric lyric = new Lyric();
        if (TextUtils.isEmpty(text)) {
            // Empty text falls back to a fixed message saying no lyric was found.
            text = "未查找到歌词";
        }

        List<LyricLine> lines = new ArrayList<>();
        // The single line runs from 1000 to 5000 ms.
        lines.add(new LyricLine(0, text, 1000L, 5_000L));
        lyric.setLines(lines);

        return lyric;
    }
}
