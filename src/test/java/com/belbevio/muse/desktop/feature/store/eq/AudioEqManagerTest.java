/*
 * Applies EQ types through the manager, which sits on a bound system feature and a database. A
 * preset type switches the system EQ on and becomes the current type. Type "0" switches the EQ off
 * and becomes the current type in turn. Each apply is awaited through a queue that the callback
 * fills.
 */
package com.belbevio.muse.desktop.feature.store.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioEqManagerTest {

    @Test
    public void presetTurnsTheSystemEqOnAndStandardTurnsItOff() throws Exception {
        // Sets the global EQ flag in the UI config before the manager is built.
        AppConfig.UiConfig.audio.EQ = true;
        Application app = RuntimeEnvironment.getApplication();
        SystemFeature system = new SystemFeature(app);
        system.bind();
        // Runs what bind() queued on the main looper, so the system feature is ready before the
        // manager uses it.
        shadowOf(Looper.getMainLooper()).idle();
        AudioEqManager eq = new AudioEqManager(system, new AppDatabase2(app, new Gson()));

        assertEquals("3", apply(eq, "3"));
        assertTrue(system.isEQEnable());
        assertEquals("3", eq.getCurrentType());

        assertEquals("0", apply(eq, "0"));
        assertFalse(system.isEQEnable());
        assertEquals("0", eq.getCurrentType());
    }

    /**
     * Applies one type and returns what the callback reported. That is the applied type on
     * success, "failed" on failure, or null if neither arrives within five seconds.
     */
    private static String apply(AudioEqManager eq, String type) throws InterruptedException {
        // A blocking queue lets the callback hand its answer over from whatever thread calls it.
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        eq.setAudioEQByType(type, new AudioEqManager.AudioEqCallback() {
            @Override
            public void onSuccess(String applied) {
                result.add(applied);
            }

            @Override
            public void onFail() {
                result.add("failed");
            }
        });
        // poll returns null on timeout, and that null fails the caller's equality check.
        return result.poll(5, TimeUnit.SECONDS);
    }
}
