package com.belbevio.muse.desktop.ui.ott.main;

import com.belbevio.muse.desktop.RunningProgram;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.localserver.MlsService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.cloud.CloudServer;

/** The Xiaomi assistant's access token, as the main screen's voice assistant gets it from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MiTokenTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private final CloudServer cloud = new CloudServer(CloudServer.PORT);

    @After
    public void tearDown() {
        RunningProgram.stop();
        cloud.stop();
        AppConfig.DeviceModel.romAiType = "xf";
    }

    /** The token file that the program falls back to when the cloud cannot be reached. */
    private static String cachedToken() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "muse/mi/mi");
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception notYet) {
            return "";
        }
    }

    private String lastToken() {
        synchronized (cloud) {
            return cloud.miTokens.isEmpty() ? "none" : cloud.miTokens.get(cloud.miTokens.size() - 1);
        }
    }

    @Test
    public void theTokenIsFetchedKeptAndRefreshed() throws Exception {
        // A box whose ROM carries the Xiaomi assistant.
        AppConfig.DeviceModel.romAiType = "mi";
        cloud.begin();
        // Logged in, the launch binds the local media service (Robolectric hands its binder over).
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MlsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                Robolectric.buildService(MlsService.class, bind).create().get().onBind(bind));
        RunningProgram screen = RunningProgram.mainScreenOver(root.getRoot().getAbsolutePath());

        // Fetched at the main screen's start, stored and written to the token file.
        RunningProgram.waitFor(() -> cachedToken().contains(lastToken()));
        assertEquals(1, cloud.miTokens.size());

        // The main screen started again finds the stored token still valid and asks for none.
        screen.main.aiManager.init(screen.activity);
        RunningProgram.idle(1000);
        assertEquals(1, cloud.miTokens.size());

        // Refreshed on demand (the assistant's token expired): a new one replaces it.
        screen.main.aiManager.updateToken();
        RunningProgram.waitFor(() -> cloud.miTokens.size() == 2 && cachedToken().contains(lastToken()));
    }
}
