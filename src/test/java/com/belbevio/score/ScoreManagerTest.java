/*
 * Sings a 22-note melody to ScoreManager without audio by calling onProgress and submitSample
 * every 20 ms of song time. It sings once in tune for the whole of each note, and once a fifth off
 * for half of each note, then checks the accuracies from onStopScore. Both runs share the one
 * ScoreManager instance, each with a new listener and song id.
 */
package com.belbevio.score;

import static org.junit.Assert.assertTrue;

import com.belbevio.score.listener.SimilarResultListener;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {
    /** Notes of 400 ms with 100 ms rests between them (at 120 bpm), 11 s in all. */
    private static final int[] MELODY = {60, 62, 64, 65, 67, 65, 64, 62, 60, 64, 67, 72, 67, 64, 60, 62, 64, 62, 60, 59, 60, 60};

    @Test
    public void aGoodSingerScoresClearlyHigherThanABadOne() throws Exception {
        TestMidi midi = new TestMidi();
        TestMidi.text(midi.track(), "v1");
        Track melody = midi.track();
        for (int i = 0; i < MELODY.length; i++) {
            // Note i starts at beat i and lasts 384 of 480 ticks, which is 400 ms at 120 bpm, so
            // notes start every 500 ms and each is followed by a 100 ms rest.
            TestMidi.note(melody, MELODY[i], i * 480L, i * 480L + 384);
        }
        byte[] song = midi.bytes();

        ScoreManager manager = ScoreManager.getInstance();
        manager.init();
        manager.startDataService();
        // In tune and sung for the whole 400 ms of each note.
        float good = sing(manager, "song-1", song, 0, 400);
        // Seven semitones off and sung only for the first 200 ms of each note.
        float bad = sing(manager, "song-2", song, 7, 200);

        assertTrue("good " + good + ", bad " + bad, good > 0.9f && bad < good / 2);
    }

    /**
     * Sings each note shifted by offset semitones for its first sungMs, silent otherwise; returns
     * the accuracy of the final result.
     */
    private static float sing(ScoreManager manager, String songId, byte[] song, int offset, int sungMs) throws InterruptedException {
        Listener listener = new Listener();
        manager.setListener(listener);
        manager.startRate(songId, "song", 0L, "chart", "cover", "remark", song);
        assertTrue(listener.loaded.await(10, TimeUnit.SECONDS));
        // 550 steps of 20 ms over 22 × 500 ms. At t = 1420, t / 500 is 2, giving note 64, but 1420
        // % 500 is 420, past a sungMs of 400, so 0 (silence) is sent for the rest of that slot.
        for (int t = 0; t < MELODY.length * 500; t += 20) {
            manager.onProgress(t);
            manager.submitSample(t % 500 < sungMs ? MELODY[t / 500] + offset : 0);
        }
        // Stopping is what brings onStopScore and with it the final accuracy that sing returns.
        manager.stopRate(true);
        assertTrue(listener.stopped.await(10, TimeUnit.SECONDS));
        return listener.accuracy;
    }

    private static class Listener implements SimilarResultListener {
        final CountDownLatch loaded = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        /**
         * Volatile because onStopScore is awaited through a latch from another thread; it is set
         * before the countdown, so the read after the await sees it.
         */
        volatile float accuracy;

        @Override
        public void onMaxScoreLoaded(MidiSong midiSong, int maxScore) {
            loaded.countDown();
        }

        @Override
        public void onStopScore(ScoreResult scoreResult, boolean needReport) {
            accuracy = scoreResult.accuracy;
            stopped.countDown();
        }

        @Override
        public void onShowScore(MidiSong midiSong) {
        }

        @Override
        public void onHideScore() {
        }

        @Override
        public void onPitch(PitchPoint pitchPoint, MidiSong judgedSong) {
        }

        @Override
        public void onScoreUpdate(ScoreResult scoreResult) {
        }

        @Override
        public void onSingerSimilar(SingerSimilarResult result) {
        }
    }
}
