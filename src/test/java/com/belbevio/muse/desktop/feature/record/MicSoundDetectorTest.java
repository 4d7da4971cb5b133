/*
 * Feeds MicSoundDetector a generated microphone signal through ShadowAudioRecord. It checks that
 * start, silent, sound and silent events arrive in that order as singing turns on and off.
 * Computation-scheduler timers run on a TestScheduler moved by hand, while IO and main-thread work
 * run at once on the trampoline. The volatile singing flag is the only link between the test
 * thread and the audio source. tearDown releases RecordEngine and resets both plugin sets.
 */
package com.belbevio.muse.desktop.feature.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belbevio.muse.record.RecordEngine;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MicSoundDetectorTest {
    /**
     * Sample rate that both shapes the tone and paces the reads: frames per second of the audio
     * source.
     */
    private static final int RATE = 44100;
    /**
     * Volatile because the audio source reads it on the recording thread while the test thread
     * flips it.
     */
    private volatile boolean singing;

    @After
    public void tearDown() {
        RecordEngine.getInstance().release();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void tellsSingingFromSilenceOnTheMicrophone() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The microphone: a tone on the singer's side while singing, else nothing.
        long[] frame = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each frame is 4 bytes: the first 16-bit channel in two little-endian bytes, then
                // two zero bytes for the second. The i + 3 bound stops before a partial frame.
                // frame[0] counts frames across calls, so the sine stays continuous.
                for (int i = offset; i + 3 < offset + size; i += 4, frame[0]++) {
                    // A 300 Hz sine of amplitude 10000 while singing, else 0. For example, frame
                    // 37 gives 10000·sin(2π·300·37/44100) = 10000·sin(1.58) ≈ 9999.
                    short mic = (short) (singing ? 10000 * Math.sin(2 * Math.PI * 300 * frame[0] / RATE) : 0);
                    data[i] = (byte) mic;
                    data[i + 1] = (byte) (mic >> 8);
                    data[i + 2] = 0;
                    data[i + 3] = 0;
                }
                try {
                    // Sleeps as long as the bytes would take to record, size/4 frames at 44100 per
                    // second: a 4096-byte read is 1024 frames, 4096000/176400 = 23 ms.
                    Thread.sleep(size * 1000L / 4 / RATE);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        MicSoundDetector detector = new MicSoundDetector();
        // RecordEngine is initialised with a set-up Activity before the detector is enabled and
        // started.
        RecordEngine.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), "player", false);
        List<String> events = new CopyOnWriteArrayList<>();
        detector.setListener(new MicSoundDetector.MicSoundListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onSound() {
                events.add("sound");
            }

            @Override
            public void onSilent() {
                events.add("silent");
            }
        });
        detector.enable();
        detector.start();
        // 1200 ms of test-clock time with no sound yields start then silent.
        clock.advanceTimeBy(1200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("start", "silent"), events);

        singing = true;
        // Polls up to 40 times at 100 ms, about 4 s, for a third event, since the sound event
        // depends on real-time audio reads rather than the test clock.
        for (int i = 0; i < 40 && events.size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("start", "silent", "sound"), events);

        singing = false;
        // The real sleep lets silent samples flow through before the test clock is advanced again,
        // so the next 1200 ms reports silent once more.
        Thread.sleep(1300);
        clock.advanceTimeBy(1200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("start", "silent", "sound", "silent"), events);
    }
}
