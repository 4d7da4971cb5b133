/*
 * Runs the recording code under Robolectric, with ShadowAudioRecord reading made-up PCM in place
 * of a microphone. One test saves a song through RecordEngine and checks the WAV header and
 * samples. One drives AudioSaver directly to see that stopping still writes queued chunks. One
 * sings a 440 Hz tone into the engine and waits for ScoreManager to report key 69. RecordEngine
 * and ScoreManager are single shared instances and the shadow's source is static, so state set in
 * one test is seen by the next; tearDown releases the engine after each test.
 */
package com.belbevio.muse.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbevio.muse.audio.callback.RecordSaveCallback;
import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.muse.audio.file.AudioSaver;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.TestMidi;
import com.belbevio.score.audio.AudioInput;
import com.belbevio.score.listener.SimilarResultListener;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class RecordEngineTest {
    /**
     * Used both to pace and shape the fake input and as the sample rate that the saved WAV header
     * must carry.
     */
    private static final int RATE = 44100;

    @After
    public void tearDown() {
        RecordEngine.getInstance().release();
    }

    /**
     * The microphone stand-in: stereo 16-bit frames at the device's pace, the first channel a tone
     * of micHz (the singer), the second a constant mix.
     */
    static void feedMicrophone(double[] micHz, short mix) {
        // Held in a one-element array so the anonymous source can advance it. It lasts across
        // reads, so the sine goes on without a jump in phase from one buffer to the next.
        long[] frame = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each stereo frame takes four bytes. The i + 3 test leaves a trailing part frame
                // unwritten, though the whole size is still returned.
                for (int i = offset; i + 3 < offset + size; i += 4, frame[0]++) {
                    double hz = micHz[0];
                    // The amplitude is 10000 within the 16-bit range, and a frequency of 0 gives
                    // silence.
                    short mic = (short) (hz == 0 ? 0 : 10000 * Math.sin(2 * Math.PI * hz * frame[0] / RATE));
                    // Each channel is written low byte first, as little-endian PCM.
                    data[i] = (byte) mic;
                    data[i + 1] = (byte) (mic >> 8);
                    data[i + 2] = (byte) mix;
                    data[i + 3] = (byte) (mix >> 8);
                }
                try {
                    // Sleeps for as long as the frames would take to play, so reads come at the
                    // device's pace: 4096 bytes are 1024 frames, and 1024000 / 44100 gives 23 ms.
                    Thread.sleep(size * 1000L / 4 / RATE);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the thread that owns the read still sees
                    // it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** A save that puts its file in saved and fails the test on a failure. */
    private static RecordSaveCallback savedTo(AtomicReference<File> saved) {
        return new RecordSaveCallback() {
            @Override
            public void onStart(String mediaId) {
            }

            @Override
            public void onSuccess(RecordItem record, File file) {
                // The tests read this right after stopping, so onSuccess must have run by the time
                // stop returns.
                saved.set(file);
            }

            @Override
            public void onFailure(RecordItem record, String error) {
                throw new AssertionError(error);
            }
        };
    }

    @Test
    public void savesTheMixOfASungSongAsAWav() throws Exception {
        feedMicrophone(new double[]{0}, (short) 1000);
        RecordEngine engine = RecordEngine.getInstance();
        engine.init(Robolectric.buildActivity(Activity.class).setup().get(), "player", false);
        AtomicReference<File> saved = new AtomicReference<>();
        engine.startSave(new RecordItem("m1", "song", 1L), savedTo(saved));
        // About half a second of input at the fake device's pace.
        Thread.sleep(500);
        engine.pauseSave();
        Thread.sleep(100);
        engine.stopSave();

        byte[] wav = Files.readAllBytes(saved.get().toPath());
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Mono 16-bit at 44100 Hz is 88200 bytes a second, so 500 ms gives about 44100 bytes, and
        // 10000 is a loose lower bound.
        assertTrue(wav.length > 44 + 10000);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size counts every byte after the first 8.
        assertEquals(wav.length - 8, b.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, b.getShort(20));
        // Format 1 is PCM, with one channel even though the source is stereo.
        assertEquals(1, b.getShort(22));
        assertEquals(RATE, b.getInt(24));
        // The byte rate is 44100 × 1 channel × 2 bytes = 88200, and each frame is 2 bytes.
        assertEquals(RATE * 2, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(wav.length - 44, b.getInt(40));
        // The mix, 13 dB up.
        for (int i = 44; i < wav.length; i += 2) {
            // 10^(13/20) is about 4.467, so the constant mix of 1000 becomes 4466 in every sample.
            // The first channel is silent here, so it adds nothing to what is seen.
            assertEquals(4466, b.getShort(i));
        }
    }

    @Test
    public void stoppingFirstWritesWhatIsStillQueued() throws Exception {
        AudioSaver saver = new AudioSaver(Robolectric.buildActivity(Activity.class).setup().get(), "song");
        AtomicReference<File> saved = new AtomicReference<>();
        saver.start4(new AudioConfig(), 1, "m1", savedTo(saved));
        // The save thread sets up its looper before it takes chunks.
        Thread.sleep(1000);
        byte[] chunk = new byte[65536];
        for (int i = 0; i < 40; i++) {
            // Forty chunks of 65536 bytes, 2621440 bytes in all, written with no pause before
            // stop.
            saver.write(chunk);
        }
        // Stopping straight after the writes is the case under test: chunks still waiting must
        // reach the file.
        saver.stop();

        // The header takes the file's first 44 bytes and counts the rest.
        byte[] wav = Files.readAllBytes(saved.get().toPath());
        assertEquals(40 * 65536, wav.length);
        // So the data size is 2621440 - 44 = 2621396.
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
    }

    @Test
    public void theSingersPitchReachesTheScore() throws Exception {
        TestMidi midi = new TestMidi();
        TestMidi.text(midi.track(), "v1");
        Track melody = midi.track();
        // One note of key 69 from tick 0 over 480 × 40 ticks, which is 40 quarter notes and 20 s
        // at the default 120 bpm.
        TestMidi.note(melody, 69, 0, 480 * 40);
        // 440 Hz is the pitch of MIDI key 69, the note above.
        feedMicrophone(new double[]{440}, (short) 0);
        RecordEngine.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), "player", false);
        ScoreManager score = ScoreManager.getInstance();
        CountDownLatch loaded = new CountDownLatch(1);
        // Five pitch points at key 69 are needed, not just one.
        CountDownLatch sung = new CountDownLatch(5);
        score.setListener(new Listener() {
            @Override
            public void onMaxScoreLoaded(MidiSong midiSong, int maxScore) {
                loaded.countDown();
            }

            @Override
            public void onPitch(PitchPoint pitchPoint, MidiSong judgedSong) {
                if (pitchPoint.getPitch() == 69) {
                    sung.countDown();
                }
            }
        });
        // The data service runs first, then the rate starts, and only once the max score has
        // loaded is AudioInput told to rate, so pitches arrive while a song is loaded.
        score.startDataService();
        score.startRate("m2", "song", 0L, "chart", "cover", "remark", midi.bytes());
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        AudioInput.getInstance().startRating();

        assertTrue(sung.await(5, TimeUnit.SECONDS));
        score.stopRate(false);
    }

    /**
     * Empty callbacks, so each test overrides only the ones it waits on.
     */
    private static class Listener implements SimilarResultListener {
        @Override
        public void onShowScore(MidiSong midiSong) {
        }

        @Override
        public void onHideScore() {
        }

        @Override
        public void onMaxScoreLoaded(MidiSong midiSong, int maxScore) {
        }

        @Override
        public void onPitch(PitchPoint pitchPoint, MidiSong judgedSong) {
        }

        @Override
        public void onScoreUpdate(ScoreResult scoreResult) {
        }

        @Override
        public void onStopScore(ScoreResult scoreResult, boolean needReport) {
        }

        @Override
        public void onSingerSimilar(SingerSimilarResult result) {
        }
    }
}
