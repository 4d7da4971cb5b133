/*
 * Checks the settings store AppDatabase2, which is kept in shared preferences. Values written
 * through one instance must be read back by a new instance over the same application. A stored
 * object that is not valid JSON must read as null instead of throwing.
 */
package com.belbevio.muse.desktop.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppDatabase2Test {

    @Test
    public void settingsSurviveReopeningTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The Gson instance turns stored objects to and from strings, as the second test's JSON
        // text under "store" shows.
        AppDatabase2 before = new AppDatabase2(app, new Gson());
        before.setQrCodeShow(false);
        before.saveSysMute(true);
        before.setScreenRotation(ScreenRotation.ROTATION_180_270.name());
        before.saveEqSetting(new AudioEQSetting("8", Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)));
        // A null message written here must read back as null.
        before.setForceExitMsg(null);

        // The second instance reads only what the first one wrote to the preferences.
        AppDatabase2 after = new AppDatabase2(app, new Gson());

        // Values written under one name are read back under the name their readers use.
        assertFalse(after.isFlagG());
        assertTrue(after.isKeepSysVolume());
        assertEquals(ScreenRotation.ROTATION_180_270, after.getScreenRotation());
        assertEquals("8", after.getAudioEq().getType());
        assertEquals(Integer.valueOf(10), after.getAudioEQSetting().getBoostList().get(9));
        assertNull(after.getForceExitMsg());
    }

    @Test
    public void unreadableStoredObjectReadsAsAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is private mode. commit writes at once, so the bad text is stored before the
        // store reads it.
        app.getSharedPreferences(AppDatabase2.PREFS_NAME, 0).edit().putString("store", "{not json").commit();

        // Text that cannot be parsed gives null instead of an exception.
        assertNull(new AppDatabase2(app, new Gson()).getStore());
    }
}
