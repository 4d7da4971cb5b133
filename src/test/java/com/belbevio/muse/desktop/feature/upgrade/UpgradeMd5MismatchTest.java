/*
 * Runs the whole program with a cloud that serves an upgrade package whose md5 field is the hash
 * of different bytes. After the main screen shows, the test waits until the cloud has seen at
 * least one fetch of the package and the download folder is gone. It then idles a while longer and
 * checks that the named package file has not come back.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.RunningProgram;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import standin.server.JsonServer;

/** The upgrade that the launch finds is downloaded by the main screen; a package whose MD5 differs is refused. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMd5MismatchTest {

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void aPackageWhoseMd5DiffersIsDeletedAndNotInstalled() throws Exception {
        // These are the bytes the cloud actually serves.
        byte[] apk = "upgrade package, version 3.24.10.01".getBytes(StandardCharsets.UTF_8);
        RunningProgram program = RunningProgram.start(cloud -> {
            JsonObject pkg = new JsonObject();
            pkg.addProperty("pkg", RuntimeEnvironment.getApplication().getPackageName());
            pkg.addProperty("vc", 31554);
            pkg.addProperty("vn", "3.24.10.01");
            pkg.addProperty("url", cloud.serveUpgradeFile("new.apk", apk));
            // The md5 is computed over another byte string, so the served bytes cannot match it.
            pkg.addProperty("md5", JsonServer.md5("another package".getBytes(StandardCharsets.UTF_8)));
            pkg.addProperty("size", apk.length);
            JsonObject pack = new JsonObject();
            pack.addProperty("signature", "");
            pack.addProperty("is_force", 0);
            JsonArray pkgs = new JsonArray();
            pkgs.add(pkg);
            pack.add("pkgs", pkgs);
            cloud.offerUpgrade(pack);
        });
        assertTrue(program.reachesMainScreen(30000));

        // This is the download folder under the external storage root; its removal marks the end
        // of the attempts.
        File apkDir = new File(Environment.getExternalStorageDirectory(), "muse/ott/apk");
        // Fetched, checked, retried, and at last given up: the download folder is cleared.
        assertTrue(waitFor(() -> program.cloud.upgradeFetches("new.apk") > 0 && !apkDir.exists(), 40000));
        // Idles three more seconds so that a late retry which wrote the file again would be caught
        // by the check below.
        idle(3000);
        assertFalse(new File(apkDir, "mad-3.24.10.01.soocar2.ott.apk").exists());
    }
}
