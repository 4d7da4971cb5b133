package com.belbevio.muse.desktop.feature.mam;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.manager.IManagerService;
import com.belbevio.muse.manager.ManagerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** On a box with several apps, the main screen binds the manager app, tells it its state and hears it back. */
@RunWith(RobolectricTestRunner.class)
public class MamManagerTest {

    /** The manager app, an outside app: it keeps what the box tells it and the box's listener. */
    static class ManagerApp extends IManagerService.Stub {
        final List<String> told = new CopyOnWriteArrayList<>();
        volatile ManagerListener box;

        @Override public void addListener(ManagerListener listener) { box = listener; }
        @Override public void onSetLanguage(String language) { told.add("language " + language); }
        @Override public void setFloatCtrlType(int type) { told.add("float " + type); }
        @Override public void onUpgrade(boolean force, String url) { told.add("upgrade " + url); }
        @Override public void onSilentInstall(String path) { }
        @Override public void delayStartMad() { }
        @Override public void onTvShot(String path) { }
        @Override public String getMuseAppInfo() { return "[]"; }
    }

    @After
    public void tearDown() {
        AppConfig.config.isMultiApp = false;
        RunningProgram.stop();
    }

    @Test
    public void theManagerAppIsBoundToldTheBoxStateAndHeardBack() throws Exception {
        ManagerApp manager = new ManagerApp();
        RunningProgram.bindManagerApp(manager);
        AppConfig.config.isMultiApp = true;
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(30000));

        assertTrue(waitFor(() -> manager.box != null && manager.told.size() >= 2, 5000));
        assertTrue(manager.told.toString(), manager.told.get(0).startsWith("language {"));
        assertTrue(manager.told.toString(), manager.told.get(1).startsWith("float "));
        // The manager app asks whether the box's app is up: its main screen is.
        assertTrue(manager.box.isActive());
    }
}
