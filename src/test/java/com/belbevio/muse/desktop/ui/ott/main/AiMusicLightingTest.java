package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.ailight.AiLight;
import com.belbevio.ailight.TestDmxBridge;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import brilarex.aimusiclighting.AppPaths;

/** The AI music lighting lights a playing song with its light track, sent as DMX frames to the room's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AiMusicLightingTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private TestDmxBridge bridge;

    @After
    public void tearDown() throws Exception {
        AiLight.getInstance().stop();
        AiLight.getInstance().release();
        program.stop();
        features().remove("ai_light_enabled");
        bridge.close();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> features() throws Exception {
        Field field = AppConfig.class.getDeclaredField("features");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    @Test
    public void theSongPlayingIsLitWithItsTrackOnceAiLightIsSwitchedOn() throws Exception {
        // A box with the AI light, whose DMX bridge is on loopback: it answers the handshake and takes the frames.
        features().add("ai_light_enabled");
        bridge = new TestDmxBridge();
        AppPaths.serverHost = "127.0.0.1:9";
        AppPaths.logHost = "127.0.0.1:9";

        // The venue's installed light package, with the song's track of two frames.
        File cache = folder.newFolder("ailight");
        File venue = TestDmxBridge.installVenue(cache);
        byte[] track = new byte[1024];
        for (int i = 0; i < track.length; i++) {
            track[i] = (byte) (i * 3);
        }
        TestDmxBridge.write(new File(venue, "7301015.lda"), track);

        program.start();
        Song song = program.order("7301015", "月光小路", 20);
        song.tid = "7301015";
        program.waitFor(() -> program.playback.isVideoPlaying());

        // The engine's setup: nothing in the program calls AiLight.init, so the test does, with the bridge's address.
        AiLight.getInstance().init(RuntimeEnvironment.getApplication(), cache.getPath(), "AA:BB:CC:DD:EE:FF", "central", "127.0.0.1", null);
        program.waitFor(() -> AiLight.getInstance().isSdkReady());
        assertTrue(AiLight.getInstance().isSdkReady());

        // The atmosphere dialog's AI light switch, turned on.
        program.main.mainView.showAtmosphereDialog();
        Dialog atmosphere = ShadowDialog.getLatestDialog();
        CompoundButton aiSwitch = atmosphere.findViewById(R.id.switch_ai_light);
        aiSwitch.setChecked(false);
        aiSwitch.setChecked(true);

        // The track plays once and holds its last frame.
        byte[] last = Arrays.copyOfRange(track, 512, 1024);
        assertArrayEquals(last, bridge.awaitFrame(last));
        assertTrue(AiLight.getInstance().isPlaying());
    }
}
