/*
 * Sets the display rotation to "portrait" through the helper and reads it back; both calls go
 * through a bound system feature. Both callbacks write into one queue. Each poll waits for the
 * answer of the call just made before the next call starts.
 */
package com.belbevio.muse.desktop.feature.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThunderDisplayHelperTest {

    @Test
    public void rotationSetThroughTheSystemServiceReadsBackByName() throws Exception {
        SystemFeature system = new SystemFeature(RuntimeEnvironment.getApplication());
        system.bind();
        // Runs what bind() queued on the main looper before the helper is created.
        shadowOf(Looper.getMainLooper()).idle();
        ThunderDisplayHelper helper = new ThunderDisplayHelper(system);
        // Both calls share this queue, so the second poll only sees the read result because the
        // first poll already took "set".
        BlockingQueue<String> result = new LinkedBlockingQueue<>();

        helper.setRotation("portrait", new ThunderDisplayHelper.SetRotationCallback() {
            @Override
            public void onSuccess() {
                result.add("set");
            }

            @Override
            public void onFailure() {
                result.add("set failed");
            }
        });
        // A five-second timeout yields null, which fails the comparison just as a failure callback
        // would.
        assertEquals("set", result.poll(5, TimeUnit.SECONDS));

        helper.getRotation(new ThunderDisplayHelper.RotationCallback() {
            @Override
            public void onSuccess(String rotation) {
                result.add(rotation);
            }

            @Override
            public void onFailure() {
                result.add("get failed");
            }
        });
        // The value read back must be the same name that was set.
        assertEquals("portrait", result.poll(5, TimeUnit.SECONDS));
    }
}
