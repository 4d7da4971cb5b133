/*
 * Feeds LRC text to the parsers and checks the Lyric they build. Header tags give the song, singer
 * and offset, and timed lines get indexes from 0 and run until the next line's start. A one- or
 * two-digit fraction after the seconds is read as tenths or hundredths. The last two tests set a
 * TextPaint through updatePaint before parsing, which makes these short lines too wide, so each is
 * split in two.
 */
package com.belbevio.muse.lyric.parser;

import static org.junit.Assert.assertEquals;

import android.text.TextPaint;

import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.lyric.model.LyricLine;
import com.belbevio.muse.lyric.model.LyricWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

    @Test
    public void parsesHeaderTagsAndTimedLines() {
        // [01:09.250] is 60000 + 9000 + 250 = 69250 ms. The times asserted below are the tag times
        // as written, not moved by the -300 offset.
        Lyric lyric = new LyricParser().parse("[ti:Moon River]\n[ar:Some Singer]\n[offset:-300]\n"
                + "[00:01.000]first line\n[00:04.500]second line\n[00:07.000]\n[01:09.250]third line\n");

        assertEquals("Moon River", lyric.getSong());
        assertEquals("Some Singer", lyric.getSinger());
        assertEquals(-300, lyric.getOffset());
        List<LyricLine> lines = lyric.getLines();
        assertEquals(3, lines.size());
        assertLine(lines.get(0), 0, "first line", 1000, 4500);
        // The empty timed line is dropped, so the line before it runs to the next text.
        assertLine(lines.get(1), 1, "second line", 4500, 69250);
        // With no line after it, the last line here ends at 138500, twice its start, just as "la"
        // below ends at 6000 after starting at 3000.
        assertLine(lines.get(2), 2, "third line", 69250, 138500);
    }

    @Test
    public void readsTwoDigitFractionsAsHundredths() {
        List<LyricLine> lines = new LyricParser().parse("[00:04.50]half\n[00:05.5]tenth\n[00:06.25]end\n").getLines();

        // The number of fraction digits sets the unit: .50 and .5 both give 500 ms, and .25 gives
        // 250.
        assertEquals(4500, lines.get(0).getStartTime());
        assertEquals(5500, lines.get(1).getStartTime());
        assertEquals(6250, lines.get(2).getStartTime());
    }

    @Test
    public void chainsWordTimesAndSplitsWideWordLineInHalf() {
        LrcParser parser = new LrcParser();
        parser.updatePaint(new TextPaint(), 1);

        List<LyricLine> lines = parser.parse("[00:01.000]<200>Hel<300>lo <400>wor<100>ld\n[00:03.000]<500>la").getLines();

        assertEquals(3, lines.size());
        // Each <ms> adds one word's length to a running time that starts at the line's start: Hel
        // 1000–1200, lo 1200–1500, wor 1500–1900, ld 1900–2000. The first half ends after "lo ",
        // keeps its trailing space and ends where "wor" starts.
        assertLine(lines.get(0), 0, "Hello ", 1000, 1500);
        // The second half still ends at the next line's 3000, not at its last word's 2000.
        assertLine(lines.get(1), 1, "world", 1500, 3000);
        List<LyricWord> words = lines.get(1).getWords();
        assertEquals(1500, words.get(0).getStartTime());
        assertEquals(1900, words.get(0).getEndTime());
        assertEquals(2000, words.get(1).getEndTime());
        // A single word cannot be split.
        assertLine(lines.get(2), 2, "la", 3000, 6000);
    }

    @Test
    public void splitsWidePlainLineByCharWithHyphenAndSharedTime() {
        LrcParser parser = new LrcParser();
        parser.updatePaint(new TextPaint(), 1);

        List<LyricLine> lines = parser.parse("[00:10.000]Singalong\n[00:19.000]ok").getLines();

        // The break falls inside the one word, so a hyphen is added to the first half, and the
        // second half ends at the next line's 19000.
        assertLine(lines.get(0), 0, "Sing-", 10000, 15000);
        assertLine(lines.get(1), 1, "along", 15000, 19000);
    }

    private static void assertLine(LyricLine line, int index, String text, long start, long end) {
        assertEquals(index, line.getIndex());
        assertEquals(text, line.getText());
        assertEquals(start, line.getStartTime());
        assertEquals(end, line.getEndTime());
    }
}
