/*
 * Downloads an upgrade whose full package is not served, so the new version can only come from a
 * binary patch of the installed one. The test installs a package whose source file holds the old
 * bytes, builds a jbsdiff patch from old to new and serves it from a local cloud server. It then
 * describes both in a package record. Listener callbacks append to one list, and the main looper
 * is idled until something arrives. The single entry must be the path of a file whose bytes equal
 * the new package.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.upgrade.listener.UpgradeDownloadListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.liulishuo.okdownload.OkDownloadProvider;

import io.sigpipe.jbsdiff.Diff;
import standin.cloud.CloudServer;
import standin.server.JsonServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {
    /**
     * Every listener callback appends here; the test expects exactly one entry, the success path.
     */
    private final List<String> events = new ArrayList<>();
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the manifest's provider does when the app starts: FileDownloader's okdownload needs it.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Room on the box's storage for what is downloaded.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Started before each test and stopped after it, so every test gets its own server.
        cloud = new CloudServer(0);
        cloud.begin();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void thePatchFromTheInstalledVersionIsDownloadedAndAppliedWithBspatch() throws Exception {
        // Both strings are 32 characters. The old one repeated 40 times is 1280 bytes and the new
        // one repeated 41 times is 1312, so the patch has to change bytes and also grow the data.
        byte[] oldApk = "installed package, version 100: ".repeat(40).getBytes(StandardCharsets.UTF_8);
        byte[] newApk = "installed package, version 101! ".repeat(41).getBytes(StandardCharsets.UTF_8);
        File installed = new File(app.getCacheDir(), "base.apk");
        Files.write(installed.toPath(), oldApk);
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = 100;
        info.versionName = "3.24.09.03";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Both source paths point at the cache file, so anything that reads the installed
        // package's file through the package manager gets oldApk.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = installed.getPath();
        // The installed versionCode of 100 is what the patch record below names as its base.
        shadowOf(app.getPackageManager()).installPackage(info);

        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // Writes into the stream a patch that turns oldApk into newApk.
        Diff.diff(oldApk, newApk, patch);
        JsonObject patchInfo = new JsonObject();
        // The patch's base version code matches the installed versionCode of 100.
        patchInfo.addProperty("vc", 100);
        patchInfo.addProperty("url", cloud.serveUpgradeFile("100_to_101.patch", patch.toByteArray()));
        patchInfo.addProperty("md5", JsonServer.md5(patch.toByteArray()));
        JsonObject pkg = new JsonObject();
        pkg.addProperty("pkg", app.getPackageName());
        pkg.addProperty("vc", 101);
        pkg.addProperty("vn", "3.24.10.01");
        // The whole package is not served: only the patch can give the new version.
        pkg.addProperty("url", cloud.url() + "files/upgrade/missing.apk");
        pkg.addProperty("md5", JsonServer.md5(newApk));
        pkg.addProperty("size", newApk.length);
        JsonArray patches = new JsonArray();
        patches.add(patchInfo);
        pkg.add("patches", patches);

        // The JSON is turned into a Pkg with Gson, so its keys must match the names Pkg is
        // deserialized from.
        new UpgradeDownload(app).download(new Gson().fromJson(pkg, Pkg.class), new UpgradeDownloadListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onRetry(int count) {
                // A retry is recorded as its own entry, and it would break the one-entry check
                // below.
                events.add("retry");
            }

            @Override
            public void onSuccess(String path) {
                events.add(path);
            }

            @Override
            public void onFailure(String msg) {
                events.add("failure " + msg);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // Idles the main looper in 50 ms steps so work posted there runs, and stops at the first
        // event or after ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // Exactly one event means no retry, failure or cancel came before or after the success.
        assertEquals(1, events.size());
        File result = new File(events.get(0));
        // The result file name carries the new version name from vn.
        assertEquals("mad-3.24.10.01.soocar2.ott.apk", result.getName());
        // The result matches newApk byte for byte even though the full package URL is not served,
        // so the patch was applied to the installed bytes.
        assertArrayEquals(newApk, Files.readAllBytes(result.toPath()));
    }
}
