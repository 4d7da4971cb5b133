package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The room's light codes, from the store's play-control config that StoreManager loads from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RoomLightTest {
    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void lightCodesComeFromTheStoresPlayCtrl() throws Exception {
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(60000));
        // The light control that the main screen's PlaybackController asks on pause and mute.
        PlaybackController playback = program.find(OttMainFragment.class).playbackController;
        Field field = PlaybackController.class.getDeclaredField("lightFeature");
        field.setAccessible(true);
        LightCtrl light = (LightCtrl) field.get(playback);
        // The cloud stand-in's store lists open room 7, pause 3, mute 5.
        RunningProgram.waitFor(() -> !light.isPlayCtrlEmpty());
        assertEquals("7", light.getOpenRoomLightId());
        assertTrue(light.hasPauseLight() && light.hasMuteLight());
        assertFalse(light.isLightOverridden());
        // Asked on pause and on mute, each marks its light as overriding the song's.
        assertEquals("3", light.getPauseLightId());
        assertEquals("5", light.getMuteLightId(true));
        assertTrue(light.isPauseLightActive() && light.isMuteLightActive());
        light.setCurrentLight("1");
        light.saveCurrentLight();
        assertEquals("1", light.recoverLastLight());
        assertFalse(light.isLightOverridden());
    }
}
