package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Playback starts by itself from the program's start, as the main screen opens the room. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStartTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private PlaybackController playback;

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Public play starts once the launch reaches the main screen; two songs the cloud pushes
     * (downloaded by the local server) play without a key, one right after the other.
     */
    @Test
    public void publicPlayStartsByItselfAndSongsTheCloudOrdersFollowIt() throws Exception {
        program.startWhole();
        playback = program.playback;
        program.waitFor(() -> playable() && playback.isVideoPlaying());
        assertTrue(playback.getPlayingMedia().isPubPlay());

        RunningProgram.waitFor(() -> !program.running.socket.connected().isEmpty());
        List<String> ordered = List.of("7122199", "7544963");
        for (String id : ordered) {
            program.running.socket.push("{\"cmd\":\"add_media\",\"media_id\":\"" + id + "\",\"id\":\"q" + id + "\",\"media_type\":1}");
        }
        // The songs that play, in turn. The two downloads run side by side, so either may be queued first.
        List<String> played = new ArrayList<>();
        program.waitFor(() -> {
            String id = playable() && playback.isVideoPlaying() ? playback.getPlayingMedia().getMediaId() : null;
            if (id != null && (played.isEmpty() || !id.equals(played.get(played.size() - 1)))) {
                played.add(id);
            }
            return played.containsAll(ordered);
        });
        assertTrue(played.toString(), played.containsAll(ordered));
        assertEquals(played.toString(), 1, Math.abs(played.lastIndexOf(ordered.get(0)) - played.lastIndexOf(ordered.get(1))));
    }

    private final Set<File> songFiles = new HashSet<>();

    /** The songs that the local server has put on the box (its own and its downloads) last three seconds. */
    private boolean playable() {
        List<File> dirs = new ArrayList<>(List.of(Environment.getExternalStorageDirectory()));
        for (int i = 0; i < dirs.size(); i++) {
            File[] files = dirs.get(i).listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (f.getName().endsWith(".wav") && songFiles.add(f)) {
                    PlayingProgram.playable(f, 3);
                }
            }
        }
        return true;
    }
}
