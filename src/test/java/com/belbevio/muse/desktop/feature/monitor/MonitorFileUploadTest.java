/*
 * Starts the whole program under Robolectric and fills a directory under external storage with a
 * .log file and a .txt file. It then pushes a report_file command through the test socket and
 * reads what the fake cloud received. The report's fid names the uploaded zip, which the test
 * opens to check that only the file with the requested postfix was packed. tearDown stops the
 * program between tests.
 */
package com.belbevio.muse.desktop.feature.monitor;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belbevio.muse.desktop.RunningProgram;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The cloud's REPORT_FILE: the box zips the files it names, uploads the zip and reports it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFileUploadTest {

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void aPushedReportFileIsZippedUploadedAndReported() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "muse/monitor/logs");
        logs.mkdirs();
        // Two files, only one ending in ".log": the postfix filter must keep play.log and leave
        // notes.txt out of the zip.
        Files.write(new File(logs, "play.log").toPath(), "played 7301015".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "notes.txt").toPath(), "not asked for".getBytes(StandardCharsets.UTF_8));
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(30000));
        // Waits until the program's socket client has connected, because the command is delivered
        // over that connection.
        assertTrue(waitFor(() -> !program.socket.connected().isEmpty(), 15000));

        // The command names the directory and the postfix, and the report is expected to echo both
        // back unchanged.
        assertEquals(1, program.socket.push("{\"cmd\":\"report_file\",\"postfix\":\".log\",\"path\":\"/sdcard/muse/monitor/logs\"}"));

        assertTrue(waitFor(() -> !program.cloud.reports("file/report").isEmpty(), 15000));
        JsonObject report = program.cloud.reports("file/report").get(0);
        assertEquals("/sdcard/muse/monitor/logs", report.get("path").getAsString());
        assertEquals(".log", report.get("postfix").getAsString());
        String fid = report.get("fid").getAsString();
        assertTrue(fid, fid.startsWith("fp1_") && fid.endsWith(".zip"));
        // The upload store keeps each file in a folder under java.io.tmpdir, named by its key, so
        // the reported fid locates the zip. Its byte length must equal the reported size.
        File uploaded = new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads/z0/" + fid);
        assertEquals(uploaded.length(), report.get("size").getAsLong());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(uploaded))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        // Exactly one entry, ending in play.log, so notes.txt was filtered out; the entry name may
        // carry a directory prefix, hence endsWith.
        assertEquals(1, entries.size());
        assertTrue(entries.get(0), entries.get(0).endsWith("play.log"));
    }
}
