package com.belbevio.ailight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brilarex.aimusiclighting.AppPaths;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.cloud.CloudServer;

/** The venue's light package: the lighting engine fetches a newer one from the light server and unpacks it. */
@RunWith(RobolectricTestRunner.class)
public class LightPackageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CloudServer cloud = new CloudServer(CloudServer.PORT);

    @After
    public void tearDown() {
        AiLight.getInstance().stop();
        AiLight.getInstance().release();
        cloud.stop();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aNewerPackageIsFetchedUnpackedAndLit() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

        // The light server (the cloud stand-in, where the engine's setting points) offers version 4, whose zip holds scene 22's frame.
        byte[] scene = new byte[512];
        for (int i = 0; i < scene.length; i++) {
            scene[i] = (byte) (i * 5);
        }
        cloud.begin();
        cloud.offerLightPackage("aa_bb_cc_dd_ee_ff", 4, "venue.zip", zip("scene_22.dmx", scene));
        AppPaths.logHost = "127.0.0.1:9";

        // The room's DMX bridge, on loopback: it answers the handshake and takes the frames.
        TestDmxBridge bridge = new TestDmxBridge();

        // Version 3 is installed, without that scene.
        File cache = folder.newFolder("ailight");
        File venue = TestDmxBridge.installVenue(cache);
        File manifest = new File(venue, "lgosys.json");

        AiLight light = AiLight.getInstance();
        light.init(RuntimeEnvironment.getApplication(), cache.getPath(), "AA:BB:CC:DD:EE:FF", "central", "127.0.0.1", null);
        File installed = new File(venue, "scene_22.dmx");
        long end = System.currentTimeMillis() + 20000;
        while (!(installed.isFile() && read(manifest).contains("\"versioncode\":4")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertArrayEquals(scene, Files.readAllBytes(installed.toPath()));
        assertTrue(read(manifest), read(manifest).contains("\"versioncode\":4"));
        assertTrue(light.isSdkReady());

        // Scene "3" (light code 22) now lights the room with the package's frame.
        light.setLight("3");
        assertArrayEquals(scene, bridge.awaitFrame(scene));
        bridge.close();
    }

    private static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
