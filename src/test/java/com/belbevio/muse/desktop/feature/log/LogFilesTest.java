package com.belbevio.muse.desktop.feature.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

/** At its start the app prunes the log files of earlier days and writes the day's log through log4j. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LogFilesTest.BoxWithOldLogs.class)
public class LogFilesTest {
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** The app on a box that kept a log file for each of the last 16 days. */
    public static class BoxWithOldLogs extends App {
        @Override
        public void onCreate() {
            File dir = logDir();
            dir.mkdirs();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            for (int days = 1; days <= 16; days++) {
                File old = new File(dir, "mad_main" + format.format(System.currentTimeMillis() - days * DAY) + ".log");
                try {
                    Files.write(old.toPath(), ("day -" + days).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    static File logDir() {
        return new File(Environment.getExternalStorageDirectory(), "muse/log/mad_main");
    }

    @Test
    public void oldLogsArePrunedAndTheDaysLogIsWritten() throws Exception {
        // More than 15 files: the ten newest are kept, and of those the ones five days old or more
        // go; a new file is started for the day.
        String[] left = logDir().list();
        Arrays.sort(left);
        assertEquals(Arrays.toString(left), 5, left.length);
        String today = "mad_main" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis());
        assertTrue(left[4], left[4].startsWith(today));
        for (int i = 0; i < 4; i++) {
            String kept = new String(Files.readAllBytes(new File(logDir(), left[i]).toPath()), StandardCharsets.UTF_8);
            assertEquals("day -" + (4 - i), kept);
        }

        // The day's log takes the app's information, warnings and errors; debug lines stay out.
        Timber.tag("Box").i("volume set to %d", 40);
        Timber.tag("Box").d("a debug line");
        String log = new String(Files.readAllBytes(new File(logDir(), left[4]).toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("INFO/LogManager init: main"));
        assertTrue(log, log.contains("INFO/Box: volume set to 40"));
        assertFalse(log, log.contains("a debug line"));
    }
}
