/*
 * Checks that the marquee's shown text puts the custom text first and the playing text after it,
 * joined by three tabs. A second manager, built afresh over the same application, still shows the
 * custom text alone, which is how a restart is imitated.
 */
package com.belbevio.muse.desktop.feature.marquee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarqueeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets application and playStatus directly on the new manager. Each call gives a separate
     * manager that shares only what the app has stored.
     */
    private MarqueeManager newManager() {
        MarqueeManager manager = new MarqueeManager(app, new AppDatabase2(app, new Gson()));
        manager.application = app;
        manager.playStatus = new VodController();
        return manager;
    }

    private String shown(MarqueeManager manager) {
        LiveData<String> text = manager.getDisplayText();
        // Runs the main looper's queued tasks so any value posted to the LiveData there is in
        // place before getValue reads it; without this the read may still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return text.getValue();
    }

    @Test
    public void customTextLeadsThePlayingTextAndIsKeptAcrossARestart() {
        MarqueeManager manager = newManager();
        manager.setCustomText("Welcome");
        manager.setPlayingText("Now playing");
        assertEquals("Welcome\t\t\tNow playing", shown(manager));

        assertEquals("Welcome", shown(newManager()));
    }
}
