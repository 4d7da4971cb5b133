/*
 * Checks that the lighting engine sends a scene's frame once it is initialized against a loopback
 * DMX bridge and an installed venue package and a light is then set. RxJava's io and computation
 * schedulers are replaced by one TestScheduler so the test can move the engine's timers by hand,
 * and main-thread work runs inline. The teardown stops the engine and resets both plugin hooks so
 * that later tests get real schedulers. The bridge is built before init because its constructor
 * points the controller's ports at its own sockets.
 */
package com.belbevio.ailight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brilarex.aimusiclighting.AppPaths;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AiLightTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TestScheduler time = new TestScheduler();

    @After
    public void tearDown() {
        AiLight.getInstance().stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void sceneChangeSendsItsFrameToTheDmxBridge() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> time);
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

        // The room's DMX bridge, on loopback: it answers the handshake and takes the frames.
        TestDmxBridge bridge = new TestDmxBridge();
        // Both hosts point at port 9 on loopback, so the engine's server and log calls stay on
        // this machine.
        AppPaths.serverHost = "127.0.0.1:9";
        AppPaths.logHost = "127.0.0.1:9";

        // An installed package with the frame of scene "3" (light code 22).
        File cache = folder.newFolder("ailight");
        File venue = TestDmxBridge.installVenue(cache);
        // Channel i holds (byte)(i*7). For example, channel 40 gets 280, which wraps to 24, so a
        // shifted or truncated frame fails assertArrayEquals.
        byte[] scene = new byte[512];
        for (int i = 0; i < scene.length; i++) {
            scene[i] = (byte) (i * 7);
        }
        TestDmxBridge.write(new File(venue, "scene_22.dmx"), scene);

        boolean[] ready = new boolean[1];
        AiLight light = AiLight.getInstance();
        light.init(RuntimeEnvironment.getApplication(), cache.getPath(), "AA:BB:CC:DD:EE:FF", "central", "127.0.0.1",
                new AiLight.Listener() {
                    @Override
                    public void onSuccess() {
                        ready[0] = true;
                    }

                    @Override
                    public void onFailure(String reason) {
                    }

                    @Override
                    public void onConnected() {
                    }
                });
        // The handshake is answered on a real thread: give it real time between the scheduler's steps.
        long deadline = System.currentTimeMillis() + 5000;
        // Each pass moves the virtual clock 5 s and sleeps 50 ms of real time. The loop ends on
        // onSuccess or after about 5 s, and isSdkReady decides the outcome either way.
        while (!ready[0] && System.currentTimeMillis() < deadline) {
            time.advanceTimeBy(5, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(light.isSdkReady());

        light.setLight("3");

        assertArrayEquals(scene, bridge.awaitFrame(scene));
        bridge.close();
    }
}
