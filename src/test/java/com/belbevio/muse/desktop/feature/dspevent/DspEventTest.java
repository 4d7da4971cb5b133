package com.belbevio.muse.desktop.feature.dspevent;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** On a box with a DSP, the remote's keys, the player's state and the mute are broadcast to it. */
@RunWith(RobolectricTestRunner.class)
public class DspEventTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private final List<String> dsp = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        CommonConfig.dspEventEnabled = false;
        program.stop();
    }

    @Test
    public void keysPlayerStatesAndMuteAreBroadcastToTheDsp() throws Exception {
        // Nothing in the shipped settings turns the DSP events on; a box with a DSP has them on.
        CommonConfig.dspEventEnabled = true;
        IntentFilter filter = new IntentFilter("com.belbevio.huiaichang.dspevent");
        filter.addAction("com.belbevio.huiaichang.dspevent.PLAYER_STATUS");
        filter.addAction("com.belbevio.huiaichang.dspevent.MUTE_STATUS");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dsp.add(intent.getExtras().keySet().iterator().next() + " "
                        + intent.getExtras().get(intent.getExtras().keySet().iterator().next()));
            }
        }, filter);

        program.playFirst();
        PlaybackController playback = program.playback;
        assertTrue(dsp.toString(), dsp.contains("player_status 2"));

        program.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        program.waitFor(() -> dsp.contains("dsp_event " + KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(dsp.toString(), dsp.contains("dsp_event " + KeyEvent.KEYCODE_DPAD_UP));

        playback.resumeVideo();
        program.waitFor(() -> dsp.contains("player_status 1"));
        playback.toggleMute();
        program.waitFor(() -> dsp.contains("mute_status 1"));
        playback.toggleMute();
        program.waitFor(() -> dsp.contains("mute_status 2"));
        assertTrue(dsp.toString(), dsp.containsAll(List.of("player_status 1", "mute_status 1", "mute_status 2")));
    }
}
