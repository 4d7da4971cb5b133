/*
 * Runs a new AudioInput with no device, pushes made-up 16 kHz PCM through feed, and checks the
 * listener's callbacks. In rating mode, onRating gives the MIDI key heard in each frame. In
 * sound-only mode, onPitch gives each frame's time in ms. The data service starts before the mode
 * is chosen, and the test waits half a second before feeding.
 */
package com.belbevio.score.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioInputTest {
    private static final int SAMPLE_RATE = 16000;

    @Test
    public void ratesTheMicrophonesPitchAsMidiKeys() throws Exception {
        List<Integer> ratings = new CopyOnWriteArrayList<>();
        // Two tones of five frames each.
        CountDownLatch done = new CountDownLatch(10);
        AudioInput input = new AudioInput();
        input.setListener(new AudioInput.Listener() {
            @Override
            public void onRating(int rating) {
                ratings.add(rating);
                done.countDown();
            }

            @Override
            public void onPitch(int time, int pitch) {
            }
        });
        // Chunks of 2048 bytes, larger than the starting chunk.
        input.init(null, 2048, SAMPLE_RATE, 1024);
        input.startDataService();
        input.startRating();
        // The data thread sets up its looper before it can take buffers.
        Thread.sleep(500);

        // 10240 bytes each: five chunks, five frames of 1024 samples.
        input.feed(tone(440));
        // 261.63 Hz is middle C, MIDI key 60, just as 440 Hz is key 69.
        input.feed(tone(261.63));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // One rating per frame in the order fed, with no frame lost between the two tones.
        assertEquals(List.of(69, 69, 69, 69, 69, 60, 60, 60, 60, 60), ratings);
    }

    @Test
    public void thePitchOnlyModeGivesEachFramesTime() throws Exception {
        List<Integer> times = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(5);
        AudioInput input = new AudioInput();
        input.setListener(new AudioInput.Listener() {
            @Override
            public void onRating(int rating) {
            }

            @Override
            public void onPitch(int time, int pitch) {
                times.add(time);
                done.countDown();
            }
        });
        input.init(null, 2048, SAMPLE_RATE, 1024);
        input.startDataService();
        input.startSoundOnly();
        Thread.sleep(500);

        // Five frames of 1024 samples, 64 ms each.
        input.feed(tone(440));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Each time is the frame's index times 64 ms, starting from 0 for the first frame fed.
        assertEquals(List.of(0, 64, 128, 192, 256), times);
    }

    /** 16-bit little-endian PCM of a sine at the given frequency. */
    private static byte[] tone(double hz) {
        // 10240 bytes hold 5120 samples.
        byte[] pcm = new byte[10240];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Amplitude 12000, with the phase counted from sample 0, so every call starts at zero.
            short s = (short) (12000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE));
            // Low byte first, so the PCM is little-endian.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }
}
