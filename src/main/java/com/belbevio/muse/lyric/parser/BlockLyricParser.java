package com.belbevio.muse.lyric.parser;

import android.text.TextUtils;

import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.model.LyricLine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lyrics written as blocks separated by blank lines, subtitle style: an optional number, a
 * time line such as "00:00:01,000 --> 00:00:04,500", then the text rows, which make one line.
 * Blocks without a time line or text are skipped.
 */
public class BlockLyricParser {

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    public Lyric parse(String lyricStr) {
        Lyric lyric = new Lyric();
        if (TextUtils.isEmpty(lyricStr)) {
            return lyric;
        }

        List<LyricLine> lines = new ArrayList<>();
        for (String block : lyricStr.replace("\r\n", "\n").split("\n\\s*\n")) {
            LyricLine line = parseBlock(lines.size(), block.trim().split("\n"));
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        lyric.setLines(lines);
        return lyric;
    }

    private LyricLine parseBlock(int index, String[] rows) {
        for (int i = 0; i < rows.length; i++) {
            Matcher matcher = TIME_LINE.matcher(rows[i]);
            if (!matcher.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int j = i + 1; j < rows.length; j++) {
                String row = rows[j].trim();
                if (row.isEmpty()) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(row);
            }
            if (text.length() == 0) {
                break;
            }
            return new LyricLine(index, text.toString(), toMillis(matcher, 1), toMillis(matcher, 5));
        }
        return new LyricLine();
    }

    // Hours, minutes, seconds and the fraction (read as milliseconds) from four groups.
    private long toMillis(Matcher matcher, int group) {
        long hours = Long.parseLong(matcher.group(group));
        long minutes = Long.parseLong(matcher.group(group + 1));
        long seconds = Long.parseLong(matcher.group(group + 2));
        long millis = Long.parseLong((matcher.group(group + 3) + "00").substring(0, 3));
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }
}
