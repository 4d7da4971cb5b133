/*
 * Drives SystemVolumeController over Robolectric's AudioManager. The app's 0 to 100 volume maps
 * onto the music stream's 0 to max, and stream changes map back the other way. The listener
 * records music and mute events as short strings, and each test compares these with values
 * computed from max.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.system.SystemFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemVolumeControllerTest {
    private AudioManager audio;
    private int max;
    private SystemVolumeController controller;
    /**
     * Events in the order the listener received them, as "music 60", "music 20 muted", "mute 60"
     * or "unmute 60".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Every expected value below is computed from this max, so the tests hold for any stream
        // range.
        max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        controller = new SystemVolumeController(app, null, null, null,
                new HardwareMuteController(new SystemFeature(app)));
        controller.setListener(new MuseVolumeController.VolumeListener() {
            @Override
            public void onMusicVolumeChanged(boolean isMute, int volume, boolean showOnTv) {
                heard.add("music " + volume + (isMute ? " muted" : ""));
            }

            @Override
            public void onMuteChanged(boolean isMute, int volume, boolean showOnTv) {
                heard.add((isMute ? "mute " : "unmute ") + volume);
            }

            @Override
            public void onMicVolumeChanged(int volume) {
            }

            @Override
            public void onMixedVolumeChanged(int volume) {
            }

            @Override
            public void onRestored() {
            }

            @Override
            public void onSuspended() {
            }
        });
    }

    @Test
    public void appScaleMapsToTheSystemStreamAndBack() {
        controller.setVolume(60);
        // 60 percent becomes round(60 * max / 100). For example, max 15 gives stream level 9.
        assertEquals(Math.round(60f * max / 100), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        heard.clear();
        // max / 5 is integer division. With max 15 the stream is at 3, and the listener gets
        // (int)(3 * 100 / 15) = 20.
        controller.onSystemVolumeChanged(max / 5);
        // Exactly one music event must arrive, and no mute event.
        assertEquals(List.of("music " + (int) (max / 5 * 100f / max)), heard);
    }

    @Test
    public void muteKeepsTheLevelAndUnmuteRestoresIt() {
        controller.setVolume(60);
        controller.setMute(true, true);
        assertTrue(controller.isMuted());
        // Muting leaves the stream at its level, so the level is still there to come back to.
        assertEquals(Math.round(60f * max / 100), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        heard.clear();
        controller.setMute(false, true);
        assertFalse(controller.isMuted());
        // Unmuting reports the stream level converted back, truncated. With max 7, 60 becomes
        // round(4.2) = 4, and 4 comes back as (int)(57.14) = 57, not 60.
        assertEquals(List.of("unmute " + (int) (Math.round(60f * max / 100) * 100f / max)), heard);
    }
}
