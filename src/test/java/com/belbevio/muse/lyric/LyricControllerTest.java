/*
 * Checks how LyricController shows a three-line LRC text on MuseLyricView's two rows as onTick
 * reports playback positions. The view's private topLine and bottomLine fields are read by
 * reflection. The timed lines start at 1000, 4000 and 7000 ms, and the ti and ar tags carry no
 * timed text. setUp binds the view, sets the text and starts the controller, and tearDown stops
 * it.
 */
package com.belbevio.muse.lyric;

import static org.junit.Assert.assertEquals;

import com.belbevio.muse.lyric.model.LyricLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LyricControllerTest {
    private static final String LRC = "[ti:Song]\n[ar:Singer]\n[00:01.000]first line\n"
            + "[00:04.000]second line\n[00:07.000]third line\n";

    private LyricController controller;
    private MuseLyricView view;

    @Before
    public void setUp() {
        controller = new LyricController(RuntimeEnvironment.getApplication());
        view = new MuseLyricView(RuntimeEnvironment.getApplication());
        controller.bindView(view);
        controller.setLyricText(LRC);
        controller.start();
    }

    @After
    public void tearDown() {
        controller.stop();
    }

    /**
     * The field must hold a LyricLine, or getText throws. After the last line, the bottom row
     * holds a line whose text is null.
     */
    private String row(String name) {
        LyricLine line = ReflectionHelpers.getField(view, name);
        return line.getText();
    }

    @Test
    public void linesAdvanceWithThePosition() {
        // At 500 ms no line has started yet, so the first two lines fill the top and bottom rows.
        controller.onTick(500);
        assertEquals("first line", row("topLine"));
        assertEquals("second line", row("bottomLine"));

        // The sung line moves to the bottom row and the next line takes the top row.
        controller.onTick(4500);
        assertEquals("third line", row("topLine"));
        assertEquals("second line", row("bottomLine"));

        // At 7500 ms the last line is being sung on top, and no line follows it for the bottom
        // row.
        controller.onTick(7500);
        assertEquals("third line", row("topLine"));
        assertEquals(null, row("bottomLine"));
    }

    @Test
    public void stopGoesBackToTheFirstLineAndDropsTicks() {
        controller.onTick(7500);
        controller.stop();
        // After stop, this tick at 4500 ms is ignored, so the rows still show the first and second
        // lines.
        controller.onTick(4500);
        assertEquals("first line", row("topLine"));
        assertEquals("second line", row("bottomLine"));
    }
}
