/*
 * Drives DualTrackIjkPlayer on the Robolectric main looper, with a track registered on
 * ShadowMediaExtractor for the file's path. play builds the player, gives it the Events listener,
 * then gives it a PlayerCallback whose onPlayerReady sets the data source and starts preparing.
 * Events records each callback into the shared list and starts playback as soon as the player is
 * prepared. Time moves through the looper's idle and idleFor, so position and completion follow
 * simulated time.
 */
package com.belbevio.muse.desktop.feature.player.ijk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.playback.callback.VideoEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DualTrackIjkPlayerTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by Events and by onPlayerFallback in the order the player calls them; the tests
     * compare its toString against exact sequences.
     */
    private final List<String> events = new ArrayList<>();
    private DualTrackIjkPlayer player;

    /** Made and bound as MuseVideoView does it: listener first, then the callback that binds the media. */
    private void play(String path) {
        player = new DualTrackIjkPlayer(RuntimeEnvironment.getApplication());
        player.initPlayer(new Events());
        player.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPlayerReady() {
                // Source and prepare come only once the player reports ready, not right after
                // setPlayerCallback returns.
                player.setDataSource(path, null);
                player.prepareAsync();
            }

            @Override
            public void onPlayerFallback() {
                events.add("fallback");
            }
        });
    }

    @Test
    public void aSongIsPreparedAndPlayedToItsEnd() throws Exception {
        File song = folder.newFile("song.ts");
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // KEY_DURATION is in microseconds: 3_000_000 µs is 3 s, which getDuration is expected to
        // report as 3000 ms.
        audio.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        // The track is keyed by the file's path, so the empty file made above is read as a
        // 3-second AAC stereo track at 44100 Hz.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), audio, new byte[0]);

        play(song.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared]", events.toString());
        assertEquals(3000, player.getDuration());

        // After 2 s of looper time the position is 2000 ms. Two more seconds pass the 3000 ms end,
        // so completion follows prepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[prepared, completion]", events.toString());
    }

    @Test
    public void aMissingFileIsReportedAndNotPrepared() {
        String missing = new File(folder.getRoot(), "gone.ts").getPath();

        // The file is never created, so the player reports it through onFileNotFound with the same
        // path and never reaches onPrepared.
        play(missing);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("not found " + missing, events.get(0));
        assertFalse(events.contains("prepared"));
    }

    private class Events implements VideoEventListener {
        @Override
        public void onPrepared() {
            events.add("prepared");
            // Starting here, inside onPrepared, is what makes the position advance with the
            // looper's clock in the first test.
            player.start();
        }

        @Override
        public void onRenderingStart() {
        }

        @Override
        public void onCompletion() {
            events.add("completion");
        }

        @Override
        public void onError(String error) {
            events.add("error " + error);
        }

        @Override
        public void onFileNotFound(String filePath) {
            events.add("not found " + filePath);
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    }
}
