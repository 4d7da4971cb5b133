package com.belbevio.ailight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brilarex.aimusiclighting.AppPaths;
import brilarex.aimusiclighting.LeishiDmxController;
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
        ServerSocket handshake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        DatagramSocket frames = new DatagramSocket(null);
        frames.setReuseAddress(true);
        frames.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        frames.setSoTimeout(5000);
        LeishiDmxController.tcpPort = handshake.getLocalPort();
        LeishiDmxController.dmxPort = frames.getLocalPort();
        AppPaths.serverHost = "127.0.0.1:9";
        AppPaths.logHost = "127.0.0.1:9";
        Thread bridge = new Thread(() -> answerHandshake(handshake));
        bridge.start();

        // An installed package with the frame of scene "3" (light code 22).
        File cache = folder.newFolder("ailight");
        File venue = new File(cache, "lgodbs/venue");
        assertTrue(venue.mkdirs());
        write(new File(venue, "lgosys.json"),
                "{\"venueid\":\"aa_bb_cc_dd_ee_ff\",\"version\":\"1\",\"versioncode\":3}".getBytes(StandardCharsets.UTF_8));
        byte[] scene = new byte[512];
        for (int i = 0; i < scene.length; i++) {
            scene[i] = (byte) (i * 7);
        }
        write(new File(venue, "scene_22.dmx"), scene);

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
        while (!ready[0] && System.currentTimeMillis() < deadline) {
            time.advanceTimeBy(5, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(light.isSdkReady());

        light.setLight("3");

        byte[] received = new byte[0];
        byte[] buffer = new byte[1024];
        long end = System.currentTimeMillis() + 5000;
        while (!Arrays.equals(received, scene) && System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            frames.receive(packet);
            // DMX start code, then the 512 channels.
            received = Arrays.copyOfRange(packet.getData(), 1, packet.getLength());
        }
        assertArrayEquals(scene, received);
        frames.close();
        handshake.close();
    }

    private static void answerHandshake(ServerSocket server) {
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            byte[] request = new byte[22];
            int read = 0;
            while (read < request.length) {
                read += in.read(request, read, request.length - read);
            }
            OutputStream out = socket.getOutputStream();
            out.write(LeishiDmxController.hexToBytes("AABB000D0002A7B54F6B3A53746172744465627567"));
            out.flush();
        } catch (Exception ignored) {
        }
    }

    private static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
