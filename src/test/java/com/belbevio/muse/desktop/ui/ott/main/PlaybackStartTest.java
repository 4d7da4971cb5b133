package com.belbevio.muse.desktop.ui.ott.main;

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
     * (downloaded by the local server) play without a key, the second when the first ends.
     */
    @Test
    public void publicPlayStartsByItselfAndSongsTheCloudOrdersFollowIt() throws Exception {
        program.startWhole();
        playback = program.playback;
        program.waitFor(() -> playable() && playback.isVideoPlaying());
        assertTrue(playback.getPlayingMedia().isPubPlay());

        RunningProgram.waitFor(() -> !program.running.socket.connected().isEmpty());
        for (String id : new String[]{"7122199", "7544963"}) {
            program.running.socket.push("{\"cmd\":\"add_media\",\"media_id\":\"" + id + "\",\"id\":\"q" + id + "\",\"media_type\":1}");
        }
        program.waitFor(() -> playable() && playing("7122199"));
        assertTrue(playing("7122199"));
        program.waitFor(() -> playable() && playing("7544963"));
        assertTrue(playing("7544963"));
    }

    private boolean playing(String id) {
        return playback.getPlayingMedia() != null && id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying();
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
