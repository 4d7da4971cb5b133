package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbevio.mi.MiManager;
import com.belbevio.mi.WakeSource;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.MiToken;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;
import com.belbevio.muse.desktop.viewmodel.OttSettingManager;
import com.belbevio.muse.ifly.AiCallManager;
import com.belbevio.muse.ifly.AiuiManager;
import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The voice assistant's player commands reach the song playing on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private final List<Integer> mics = new ArrayList<>();

    @After
    public void tearDown() {
        program.stop();
        AppConfig.DeviceModel.romAiType = "xf";
    }

    /** A song playing on a player that shifts the pitch, with the assistant switched on in the audio settings. */
    private void playWithAssistant() throws Exception {
        ShadowBuild.setModel("og40");
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).savePlayerType(PlayerType.OG_A40_THUNDER_PLAYER.getPlayerName());
        program.playFirst();
        program.main.getViewModel(OttSettingManager.class).setAiEnabled(true);
        program.main.videoHolder.get().getVideoView().addPlaybackCallback((PlaybackCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PlaybackCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMicVolumeChanged")) {
                        mics.add((Integer) args[0]);
                    }
                    return null;
                }), false);
    }

    /** Another app's commands, as the voice receiver hands them to AiCallManager. */
    @Test
    public void uriCommandsPauseResumeToneMicAndMute() throws Exception {
        playWithAssistant();
        AiCallManager calls = AiCallManager.getInstance();

        calls.handleUri("action=pause");
        program.waitFor(() -> program.playback.isPausedState());
        assertTrue(program.playback.isPausedState());
        calls.handleUri("action=resume");
        program.waitFor(() -> !program.playback.isPausedState());
        assertFalse(program.playback.isPausedState());
        assertTrue(program.playback.isVideoPlaying());

        calls.handleUri("action=tone_up");
        program.waitFor(() -> program.heard.contains("pitch 1 1"));
        calls.handleUri("action=mic_up");
        program.waitFor(() -> !mics.isEmpty());
        calls.handleUri("action=mute");
        program.waitFor(() -> program.heard.contains("mute true"));
        assertEquals(List.of("pitch 1 1", "volume 0", "mute true"), program.heard.subList(program.heard.size() - 3, program.heard.size()));
        assertEquals(1, mics.size());
    }

    /** The iFlytek assistant's understood intent, heard from the microphone. */
    @Test
    public void anIflytekIntentPausesTheSong() throws Exception {
        playWithAssistant();

        AIUIAgent.offerResult("{\"sid\":\"s1\",\"intent\":{\"text\":\"暂停\",\"semantic\":[{\"intent\":\"pause\",\"slots\":[]}]}}");
        AiuiManager.getInstance().sendAudio(new byte[640]);
        program.waitFor(() -> program.playback.isPausedState());
        assertTrue(program.playback.isPausedState());
    }

    /** The Xiaomi assistant, woken by the voice key, switches the room's light it is asked for. */
    @Test
    public void aXiaomiIntentSwitchesTheLight() throws Exception {
        AppConfig.DeviceModel.romAiType = "mi";
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).saveMiToken(new Gson().fromJson(
                "{\"access_token\":\"token\",\"expires_in\":2592000,\"createDate\":" + System.currentTimeMillis() + "}", MiToken.class));
        playWithAssistant();

        SpeechEngine.offerResult(new SpeechResult("亮一点的灯光", "", "", "{\"type\":\"internal-platform\",\"domain\":\"soundboxControl\",\"action\":\"lightfour\"}"));
        MiManager.getInstance().handleWake(WakeSource.KEYEVENT);
        program.waitFor(() -> {
            MiManager.getInstance().feedAudio(new byte[640]);
            return "4".equals(program.main.lightCtrl.getCurrentLight());
        });
        assertEquals("4", program.main.lightCtrl.getCurrentLight());
    }
}
