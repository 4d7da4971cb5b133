package com.belbevio.muse.desktop.feature.dspevent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.ott.main.PlayingProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** On a box with a DSP, the remote's keys, the player's state and the mute are broadcast to it. */
@RunWith(RobolectricTestRunner.class)
public class DspEventTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);

    @After
    public void tearDown() {
        CommonConfig.dspEventEnabled = false;
        program.stop();
    }

    @Test
    public void keysPlayerStatesAndMuteAreBroadcastToTheDsp() throws Exception {
        // Nothing in the shipped settings turns the DSP events on; a box with a DSP has them on.
        CommonConfig.dspEventEnabled = true;

        program.playFirst();
        PlaybackController playback = program.playback;
        assertTrue(dsp().toString(), dsp().contains("player_status 2"));

        program.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        program.waitFor(() -> dsp().contains("dsp_event " + KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(dsp().toString(), dsp().contains("dsp_event " + KeyEvent.KEYCODE_DPAD_UP));

        playback.resumeVideo();
        program.waitFor(() -> dsp().contains("player_status 1"));
        playback.toggleMute();
        program.waitFor(() -> dsp().contains("mute_status 1"));
        playback.toggleMute();
        program.waitFor(() -> dsp().contains("mute_status 2"));
        assertTrue(dsp().toString(), dsp().containsAll(List.of("player_status 1", "mute_status 1", "mute_status 2")));
    }

    /** What the program has broadcast to the DSP so far, each as its extra and value, under the actions the program sends. */
    private static List<String> dsp() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getExtras() != null) {
                for (String key : List.of("dsp_event", "player_status", "mute_status")) {
                    if (intent.hasExtra(key)) {
                        sent.add(key + " " + intent.getExtras().get(key));
                    }
                }
            }
        }
        return sent;
    }
}
