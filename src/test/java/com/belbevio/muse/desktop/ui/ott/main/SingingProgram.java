package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.record.RecordEngine;
import com.belbevio.score.TestMidi;
import com.belbevio.score.view.ScoreView;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongToDoubleFunction;

import javax.sound.midi.Track;

import httpserver.Httpserver;
import standin.mls.MlsServer;
import standin.mls.TestTerminal;

/**
 * The main screen playing a song with a melody that the local media server's stand-in serves from
 * the box's songs folder, for the tests of scoring, recording and sharing: the microphone hears
 * what the test sings.
 */
public class SingingProgram {
    /** The test song's melody: MIDI keys of 400 ms, one a beat (500 ms). */
    static final int[] MELODY = {60, 62, 64, 65, 67, 65, 64, 62, 60, 64, 67, 72, 67, 64, 60, 62};

    private final TemporaryFolder folder;
    public final PlayingProgram program;
    public PlaybackController playback;
    private int repeats;

    public SingingProgram(TemporaryFolder folder) {
        this.folder = folder;
        program = new PlayingProgram(folder);
    }

    /** Stops the stand-ins and the microphone, which the process keeps; for the test's @After. */
    public void stop() {
        program.stop();
        MlsServer.stopRunning();
        RecordEngine.getInstance().release();
    }

    /** The program over the local media server's stand-in, whose songs folder has the melody of the song. */
    public Song play(String id, String name, long seconds) throws Exception {
        return play(id, name, seconds, 1, null);
    }

    /** As play, the melody repeated the given times (0: the song has none), the song by the given singer (none for null). */
    public Song play(String id, String name, long seconds, int repeats, String singer) throws Exception {
        ShadowLog.stream = System.out;
        File root = folder.newFolder("mls");
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(root.getPath()));
        TestMidi midi = new TestMidi();
        TestMidi.text(midi.track(), "v1");
        Track melody = midi.track();
        for (int i = 0; i < MELODY.length * repeats; i++) {
            TestMidi.note(melody, MELODY[i % MELODY.length], i * 480L, i * 480L + 384);
        }
        this.repeats = repeats;
        new File(root, "songs").mkdirs();
        if (repeats > 0) {
            midi.write(new File(root, "songs/" + id + ".mid"));
        }
        playback = program.start().playback;
        // The cloud comes up after the launch: the program logs in again and goes on from there.
        program.cloud().begin();
        program.waitFor(AppConfig::isSongRecordEnabled);
        Song song = program.order(id, name, seconds);
        if (singer != null) {
            Singer s = new Singer();
            s.setName(singer);
            song.singers.add(s);
        }
        // Ordered into the empty queue, the song goes on screen by itself.
        program.waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
        return song;
    }

    /** The song's position (ms) at a time of the program's clock. */
    public long positionAt(long time) {
        return time - SystemClock.uptimeMillis() + program.main.videoHolder.get().getVideoView().getCurrentPosition();
    }

    /** Sings the melody from now on, each key moved by the given semitones from a position of the song on. */
    public void sing(long fromPosition, int moved) {
        sing(fromPosition, moved, false);
    }

    /** As sing, the microphone read twenty times faster than the device when asked (for a long recording). */
    public void sing(long fromPosition, int moved, boolean fast) {
        long offset = positionAt(0);
        LongToDoubleFunction voice = time -> {
            long position = time + offset;
            int beat = (int) (position / 500);
            if (position < 0 || beat >= MELODY.length * repeats || position % 500 >= 400) {
                return 0;
            }
            return 440 * Math.pow(2, (MELODY[beat % MELODY.length] + (position >= fromPosition ? moved : 0) - 69) / 12.0);
        };
        if (fast) {
            program.singFast(voice);
        } else {
            program.sing(voice);
        }
    }

    /** The live scores shown while the song plays up to the position. */
    public List<String> liveScoresUntil(long position) throws Exception {
        List<String> scores = new ArrayList<>();
        program.waitFor(() -> {
            String s = shown(ScoreView.class) ? program.textWithin(ScoreView.class) : "|";
            if (!s.equals("|") && (scores.isEmpty() || !scores.get(scores.size() - 1).equals(s))) {
                scores.add(s);
            }
            return positionAt(SystemClock.uptimeMillis()) > position;
        });
        return scores;
    }

    /** Whether a view of the type shows on the main screen. */
    public boolean shown(Class<? extends View> type) {
        return shown(program.main.getView(), type);
    }

    private static boolean shown(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
