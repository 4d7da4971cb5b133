/*
 * Runs the program from a repacked copy of the built package, in which the configuration file's
 * zhuyinKeyboard is set to true. The custom runner reuses Robolectric's normal manifest lookup and
 * replaces only the package file with the copy. The test opens quick search on the main screen and
 * checks that the zhuyin button is visible.
 */
package com.belbevio.muse.desktop.feature.config;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** A build whose configuration file turns the zhuyin keyboard on offers it on quick search. */
@RunWith(BuildConfigurationTest.ZhuyinBuild.class)
public class BuildConfigurationTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        // Stops the program after each test, pass or fail.
        RunningProgram.stop();
    }

    @Test
    public void theFilesZhuyinKeyboardShowsItsButtonOnQuickSearch() {
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        // The tracker opens the page, and waitForPage blocks until quick search is shown, so the
        // lookup below finds its keyboard.
        home.lifecycleTracker.openQuickSearch(home);
        screen.waitForPage(OttQuickSearchFragment.class);

        View keyboard = screen.main.getView().findViewById(R.id.main_keyboard);
        // VISIBLE only, so a button that is gone or invisible fails.
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.btn_input_zhuyin).getVisibility());
    }

    /** Installs the app from the build's package with its configuration file's ui.zhuyinKeyboard on. */
    public static class ZhuyinBuild extends RobolectricTestRunner {
        /**
         * The one entry of the package whose contents are changed. All other entries are copied
         * byte for byte.
         */
        private static final String FILE = "assets/config/soocar2_ott.yaml";

        public ZhuyinBuild(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            // The manifest, resources, assets and libraries stay as Robolectric finds them, and
            // only the package file is swapped for the repacked one.
            ManifestFactory shipped = super.getManifestFactory(config);
            return c -> {
                ManifestIdentifier app = shipped.identify(c);
                return new ManifestIdentifier(app.getPackageName(), app.getManifestFile(), app.getResDir(),
                        app.getAssetDir(), app.getLibraries(), repack(app.getApkFile()));
            };
        }

        private static Path repack(Path apk) {
            // The copy goes to a temporary file that is removed when the JVM exits.
            try (ZipFile in = new ZipFile(apk.toFile())) {
                Path built = Files.createTempFile("zhuyin-build", ".ap_");
                built.toFile().deleteOnExit();
                try (OutputStream file = Files.newOutputStream(built); ZipOutputStream out = new ZipOutputStream(file)) {
                    for (ZipEntry entry : Collections.list(in.entries())) {
                        byte[] data = in.getInputStream(entry).readAllBytes();
                        // A plain text replacement. If the file does not hold exactly
                        // "zhuyinKeyboard: false", the entry is copied unchanged.
                        if (entry.getName().equals(FILE)) {
                            data = new String(data, StandardCharsets.UTF_8)
                                    .replace("zhuyinKeyboard: false", "zhuyinKeyboard: true").getBytes(StandardCharsets.UTF_8);
                        }
                        // A new entry is made because the original's recorded sizes and CRC would
                        // no longer match the changed data.
                        ZipEntry copy = new ZipEntry(entry.getName());
                        // ZipOutputStream needs the size and CRC before writing a STORED entry.
                        // Deflated entries get theirs computed as they are written.
                        if (entry.getMethod() == ZipEntry.STORED) {
                            CRC32 crc = new CRC32();
                            crc.update(data);
                            copy.setMethod(ZipEntry.STORED);
                            copy.setSize(data.length);
                            copy.setCrc(crc.getValue());
                        }
                        out.putNextEntry(copy);
                        out.write(data);
                        out.closeEntry();
                    }
                }
                return built;
            } catch (IOException e) {
                // The manifest factory cannot throw checked exceptions, so the I/O failure is
                // rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }
}
