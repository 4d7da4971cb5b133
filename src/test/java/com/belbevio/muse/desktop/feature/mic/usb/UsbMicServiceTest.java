package com.belbevio.muse.desktop.feature.mic.usb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.content.Intent;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.ott.main.PlayingProgram;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** In box mode the volume control binds the USB microphone's service and drives its loopback. */
@RunWith(RobolectricTestRunner.class)
public class UsbMicServiceTest {

    /** The USB microphone's service, an outside app: it keeps the calls it gets. */
    static class MicService extends android.a.b_2.a_2 {
        final List<String> calls = new CopyOnWriteArrayList<>();
        int volume = 30;

        @Override public int a(int v) { calls.add("volume " + v); volume = v; return 0; }
        @Override public int a() { return volume; }
        @Override public int b(int reverb) { calls.add("reverb " + reverb); return 0; }
        @Override public int b() { return 0; }
        @Override public int s() { calls.add("loopback on"); return 0; }
        @Override public int t() { calls.add("loopback off"); return 0; }
        @Override public int d(int paused) { calls.add("paused " + paused); return 0; }
        @Override public void a(android.a.a_2 callback) { }
        @Override public void b(android.a.a_2 callback) { }
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);

    @After
    public void tearDown() {
        CommonConfig.boxMode = false;
        program.stop();
    }

    @Test
    public void theMicServiceIsBoundAndItsLoopbackFollowsTheApp() throws Exception {
        MicService mic = new MicService();
        Intent bind = new Intent("com.micphone.service.MicphoneService").setPackage("com.audio.MicphoneService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.audio.MicphoneService", "MicphoneService"), mic);
        // The silent cue that the volume control plays to hold the audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.use_mic), new ShadowMediaPlayer.MediaInfo(500, 0));
        // A karaoke box (box mode): its volume is the system's and the microphone is a USB one.
        CommonConfig.boxMode = true;
        // A song plays: the music holds the audio.
        program.playFirst();

        // Another app takes the audio and gives it back: the room's microphone follows.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(shadowOf(audio).getLastAudioFocusRequest() != null);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        program.waitFor(() -> mic.calls.contains("loopback on"));
        assertTrue(mic.calls.toString(), mic.calls.containsAll(java.util.List.of("loopback off", "loopback on")));
    }
}
