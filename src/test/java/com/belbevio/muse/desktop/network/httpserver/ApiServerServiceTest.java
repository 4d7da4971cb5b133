/*
 * Runs the app under Robolectric to check three things: that the main process requests
 * ApiServerService, that the manifest places it in the httpServer process, and that an App created
 * as that process answers HTTP on port 8192. The test first drains the started-service queue, then
 * registers the current pid under the httpServer process name and calls onCreate again, and
 * finally sends a request to a player path.
 */
package com.belbevio.muse.desktop.network.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import com.belbevio.muse.desktop.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The box's API to the apps and phones that control it, served by the httpServer process. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerServiceTest {

    @Test
    public void theMainProcessStartsTheHttpServerProcessWhichAnswersAPlayerRequestOnItsPort() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The main process asks for the service, which the manifest runs in the httpServer process.
        ComponentName service = new ComponentName(app, ApiServerService.class);
        boolean started = false;
        Intent intent;
        // Drains every recorded startService intent; other services may be started too, so any
        // matching intent counts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started |= service.equals(intent.getComponent());
        }
        assertTrue(started);
        String process = app.getPackageManager().getServiceInfo(service, 0).processName;
        // The process name is the package name with the :httpServer suffix.
        assertEquals(app.getPackageName() + ":httpServer", process);

        // That process starts as Android starts it: its App is created there.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(process, Process.myPid(), null)));
        app.onCreate();

        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8192/player/pause").openConnection();
        // The answer is 200 and allows any origin even for an unhandled path; the failure is only
        // in the JSON body, whose code is 404 and which names the requested path.
        assertEquals(200, connection.getResponseCode());
        assertEquals("*", connection.getHeaderField("Access-Control-Allow-Origin"));
        String answer = read(connection.getInputStream());
        assertTrue(answer, answer.contains("\"code\":404"));
        assertTrue(answer, answer.contains("player/pause"));
    }

    /**
     * Copies the whole stream with transferTo and decodes it as UTF-8; try-with-resources closes
     * the stream.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
