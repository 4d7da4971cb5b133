/*
 * Parses LRC text into a Lyric. Header lines like [ti:...], [ar:...] and [offset:...] fill the
 * song, singer and offset, then each [time]text line becomes a LyricLine that ends where the next
 * line starts. Text made of <duration>word parts becomes timed LyricWords laid end to end from the
 * line's start. Unless splitMode is 1, lines wider than maxWidth under the current TextPaint are
 * cut in two, by words when present, else by characters. The date formats and Calendar are shared
 * fields, so one instance must not parse on two threads at once.
 */
package com.belbevio.muse.lyric.parser;

import android.text.TextPaint;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.model.LyricLine;
import com.belbevio.muse.lyric.model.LyricWord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {

    private int splitMode;

    private int maxWidth = 0;

    private TextPaint paint;

    /**
     * Reads the bracketed time, e.g. 01:02.345; parseFullTime scales one- or two-digit fractions.
     */
    private SimpleDateFormat fullTimeFormat = new SimpleDateFormat("mm:ss.SSS", Locale.getDefault());

    private SimpleDateFormat minuteTimeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    private Calendar calendar = Calendar.getInstance();

    public void setSplitMode(int splitMode) {
        this.splitMode = splitMode;
    }

    public void updatePaint(TextPaint paint, int maxWidth) {
        this.paint = paint;
        this.maxWidth = maxWidth;
    }

    public Lyric parse(String lyricStr) {
        Lyric lyric = new Lyric();

        if (TextUtils.isEmpty(lyricStr)) {
            return lyric;
        }

        char c = lyricStr.charAt(0);
        // A leading byte-order mark (U+FEFF) is dropped so the first tag or time can match.
        if (c == 0xFEFF) {
            lyricStr = lyricStr.substring(1);
        }

        List<LyricLine> allLines = new ArrayList<>();

        String[] lines = lyricStr.split("\n");

        // 解析歌词主要内容
        parseTags(lyric, lines);
       util.log.Logger2.info("CommonLyric lrcInfo song: %s, singer: %s, offset: %s", lyric.getSong(), lyric.getSinger(), lyric.getOffset());

        // 逐行解析
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // allLines.size() is the index the line gets if kept; rejected lines don't advance it.
            LyricLine currentLine = parseLine(allLines.size(), line);
            if (!currentLine.isEmpty()) {
                allLines.add(currentLine);
            }
        }

        // 根据条件回写持续时间
        for (int i = 0; i < allLines.size(); i++) {
            if (i < allLines.size() - 1) {
                LyricLine currentLine = allLines.get(i);
                // Each line ends where the next one starts.
                currentLine.setEndTime(allLines.get(i + 1).getStartTime());
                currentLine.updateDuration();
                allLines.set(i, currentLine);
            } else {
                LyricLine currentLine = allLines.get(i);
                // The last line has no successor and ends at twice its start, e.g. a line at
                // 180000 ms ends at 360000 ms.
                currentLine.setEndTime(currentLine.getStartTime() * 2L);
                currentLine.updateDuration();
                allLines.set(i, currentLine);
            }
        }

        List<LyricLine> lyricLines = new ArrayList<>();
        for (LyricLine lyricLine : allLines) {
            // The index is the position in the output so far; a split line's two halves take index
            // and index + 1, and the next line follows after both.
            lyricLine.setIndex(lyricLines.size());
            if (splitMode == 1) {
                lyricLines.add(lyricLine);
            } else {
                List<LyricLine> smallLines = splitToFit(lyricLine);
                lyricLines.addAll(smallLines);
            }
        }

        lyric.setLines(lyricLines);

        return lyric;
    }

    private LyricLine parseLine(int lineIndex, String lyricLine) {
        try {
            // Group 1 runs up to the last ']' on the line and group 2 is the rest; find() lets the
            // bracket appear anywhere.
            Pattern pattern = Pattern.compile("\\[(.*)](.*)");
            Matcher matcher = pattern.matcher(lyricLine);
            if (matcher.find()) {
                String time = matcher.group(1);
                String content = matcher.group(2);
                long currentTime = parseFullTime(time);
                // A time with no text, e.g. [01:00.00], gives an empty line that parse drops.
                if (TextUtils.isEmpty(content)) {
                    return new LyricLine();
                }
                if (TextUtils.isEmpty(content)) {
                    return new LyricLine();
                }
                return buildLine(lineIndex, currentTime, content);
            }
        } catch (Exception e) {
        }
        // A line without brackets, or any exception, gives an empty line that parse skips.
        return new LyricLine();
    }

    private LyricLine buildLine(int lineIndex, long currentTime, String content) {
        List<LyricWord> words = parseWords(currentTime, content);
        // When no timed words are found, the whole content becomes the line's text.
        if (words.size() == 0) {
            return buildPlainLine(lineIndex, currentTime, content);
        }
        LyricLine line = new LyricLine(lineIndex, joinWords(words), currentTime);
        line.setWords(words);
        return line;
    }

    private LyricLine buildPlainLine(int lineIndex, long currentTime, String content) {
        return new LyricLine(lineIndex, content, currentTime);
    }

    private List<LyricWord> parseWords(long lineTime, String lyricLine) {
        List<LyricWord> words = new ArrayList<>();
        if (TextUtils.isEmpty(lyricLine)) {
            return words;
        }

        int index = 0;
        long currentTime = lineTime;
        // Splitting on '<' removes it, so it is added back: '<200>Hel<300>lo' gives '<200>Hel' and
        // '<300>lo'.
        String[] wordLines = lyricLine.split("<");
        for (String wordLine : wordLines) {
            if (TextUtils.isEmpty(wordLine)) {
                continue;
            }

            String tempContent = wordLine;
            if (!tempContent.startsWith("<")) {
                tempContent = "<" + tempContent;
            }
            LyricWord word = parseWord(tempContent);
            if (word.isEmpty()) {
                continue;
            }
            // Words are chained: line time 1000 with durations 200 and 300 gives 1000-1200 and
            // 1200-1500.
            long end = currentTime + word.getDuration();
            words.add(new LyricWord(index, word.getText(), currentTime, end));
            index++;
            currentTime = end;
        }

        return words;
    }

    private LyricWord parseWord(String source) {
        LyricWord word = new LyricWord();
        try {
            // Group 1 runs up to the last '>'; a duration that is not an integer becomes 0.
            Pattern pattern = Pattern.compile("<(.*)>(.*)");
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                String durationStr = matcher.group(1);
                String text = matcher.group(2);
                long duration = parseIntOrZero(durationStr);
                word.setDuration(duration);
                word.setText(text);
            }
        } catch (Exception e) {
        }
        return word;
    }

    private Lyric parseTags(Lyric lyric, String[] lines) {

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            line = line.trim();
            try {
                Pattern pattern = Pattern.compile("\\[(.*)]");
                Matcher matcher = pattern.matcher(line);
                // Only the header is read: the first line that is not a whole [..] tag, e.g. the
                // first timed lyric with text, ends the scan.
                if (!matcher.matches()) {
                    return lyric;
                }

                String tag = matcher.group(1);

                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                if (tag.startsWith("ti")) {
                    // The prefix is stripped with replace, so 'ti:Song' gives 'Song' and
                    // 'offset:-300' gives -300.
                    String song = tag.replace("ti:", "");
                    lyric.setSong(song);
                } else if (tag.startsWith("ar")) {
                    String singer = tag.replace("ar:", "");
                    lyric.setSinger(singer);
                } else if (tag.startsWith("offset")) {
                    String offset = tag.replace("offset:", "");
                    lyric.setOffset(parseIntOrZero(offset));
                }
            } catch (Exception e) {
            }
        }

        return lyric;
    }

    private List<LyricLine> splitToFit(LyricLine lyricLine) {
        String text = lyricLine.getText();
        float width = 0f;

        if (paint != null) {
            width = paint.measureText(text);
        }

        // No paint, no width yet (0 before updatePaint) or a line that fits: the line stays whole.
        if (paint == null || maxWidth == 0 || width <= maxWidth) {
            List<LyricLine> lines = new ArrayList<>();
            lines.add(lyricLine);
            return lines;
        }

        // 超出宽度，分割为不同的行
        List<LyricLine> lyricLines = new ArrayList<>();
        if (lyricLine.hasWords()) {
            lyricLines = splitInHalf(lyricLine);
        } else {
            lyricLines = splitByChar(lyricLine);
        }
        return lyricLines;
    }

    public List<LyricLine> splitInHalf(LyricLine lyricLine) {
        List<LyricLine> lines = new ArrayList<>();
        List<LyricWord> words = lyricLine.getWords();

        // With fewer than two words there is nothing to split.
        if (words.size() < 2) {
            lines.add(lyricLine);
            return lines;
        }

        // An odd count puts the extra word in the second half: 5 words split 2 and 3.
        int half = words.size() / 2;

        // The sublists are copied into new lists, and the words in them are renumbered in place
        // from 0.
        List<LyricWord> firstLineWords = reindexWords(words.subList(0, half));
        List<LyricWord> secondLineWords = reindexWords(words.subList(half, words.size()));

        String firstText = joinWords(firstLineWords);
        String secondText = joinWords(secondLineWords);

        // The first half ends at its last word's end and the second starts at its first word's
        // start, so together they keep the line's start and end.
        LyricLine firstLine = new LyricLine(lyricLine.getIndex(), firstText, lyricLine.getStartTime(),
                firstLineWords.get(firstLineWords.size() - 1).getEndTime(), firstLineWords);
        LyricLine secondLine = new LyricLine(lyricLine.getIndex() + 1, secondText, secondLineWords.get(0).getStartTime(),
                lyricLine.getEndTime(), secondLineWords);

        lines.add(firstLine);
        lines.add(secondLine);

        return lines;
    }

    public List<LyricLine> splitByChar(LyricLine lyricLine) {
        List<LyricLine> lines = new ArrayList<>();
        String text = lyricLine.getText();
        // Two or fewer chars stay whole because the cut reads the chars at half - 1 and half + 1.
        if (text.length() <= 2) {
            lines.add(lyricLine);
            return lines;
        }

        // Even lengths move the cut one left: length 10 gives half 4, as does length 9.
        int half = text.length() / 2;
        if (text.length() % 2 == 0) {
            half--;
        }

        char prevChar = text.charAt(half - 1);
        char halfChar = text.charAt(half);
        char nextChar = text.charAt(half + 1);

        String previous;
        String next;
        // Inside a word (letters on both sides, no space at the cut) the first part gets a hyphen;
        // when a space follows the cut char, that char stays with the first part.
        if (StringUtils.isLetter(prevChar)) {
            if (StringUtils.isLetter(nextChar) && !Character.isSpaceChar(halfChar)) {
                previous = text.substring(0, half).trim() + "-";
                next = text.substring(half).trim();
            } else if (Character.isSpaceChar(nextChar)) {
                previous = text.substring(0, half + 1).trim();
                next = text.substring(half + 1).trim();
            } else {
                previous = text.substring(0, half).trim();
                next = text.substring(half).trim();
            }
        } else {
            previous = text.substring(0, half).trim();
            next = text.substring(half).trim();
        }

        // Time is split by character share: length 10 and half 4 give rate 0.5, so a 4000 ms line
        // starting at 1000 splits at 3000.
        float rate = (float) (half + 1) / text.length();
        long startTime = lyricLine.getStartTime();
        long endTime = startTime + (long) (lyricLine.getDuration() * rate);

        LyricLine firstLine = new LyricLine(lyricLine.getIndex(), previous, lyricLine.getStartTime(), endTime);
        LyricLine secondLine = new LyricLine(lyricLine.getIndex() + 1, next, endTime, lyricLine.getEndTime());

        lines.add(firstLine);
        lines.add(secondLine);

        return lines;
    }

    private long parseFullTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0L;
        }
        try {
            Date date = fullTimeFormat.parse(timeStr);
            if (date != null) {
                calendar.setTimeInMillis(date.getTime());
                long millSeconds = calendar.get(Calendar.MILLISECOND);
                // The fraction may have one or two digits, e.g. ".5" or ".50", which mean 500 ms.
                int dot = timeStr.indexOf('.');
                int digits = 0;
                while (dot >= 0 && dot + 1 + digits < timeStr.length()
                        && Character.isDigit(timeStr.charAt(dot + 1 + digits))) {
                    digits++;
                }
                if (digits == 1) {
                    millSeconds *= 100;
                } else if (digits == 2) {
                    millSeconds *= 10;
                }
                long seconds = calendar.get(Calendar.SECOND);
                long minutes = calendar.get(Calendar.MINUTE);
                // E.g. 01:02.50 gives 60000 + 2000 + 500 = 62500 ms.
                return minutes * 60 * 1000 + seconds * 1000 + millSeconds;
            }
        } catch (Exception e) {
            // ignore
        }
        // Times without a fraction, e.g. 01:02, fail the full format and are read as whole
        // seconds: 62000 ms.
        return parseMinuteTime(timeStr);
    }

    private long parseMinuteTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0L;
        }
        try {
            Date date = minuteTimeFormat.parse(timeStr);
            if (date != null) {
                calendar.setTimeInMillis(date.getTime());
                long seconds = calendar.get(Calendar.SECOND);
                long minutes = calendar.get(Calendar.MINUTE);
                return minutes * 60 * 1000 + seconds * 1000;
            }
        } catch (Exception e) {
            // ignore
        }
        // An unreadable time gives 0, so the line starts at the beginning of the song.
        return 0;
    }

    private String joinWords(List<LyricWord> words) {
        StringBuilder sb = new StringBuilder();
        for (LyricWord word : words) {
            sb.append(word.getText());
        }
        return sb.toString();
    }

    private List<LyricWord> reindexWords(List<LyricWord> words) {
        List<LyricWord> reindex = new ArrayList<>();
        int start = 0;
        for (LyricWord word : words) {
            word.setIndex(start);
            reindex.add(word);
            start++;
        }
        return reindex;
    }

    /**
     * Bad or null input gives 0; used for word durations and the offset tag.
     */
    private int parseIntOrZero(String input) {
        int result = 0;
        try {
            result = Integer.parseInt(input);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

}
