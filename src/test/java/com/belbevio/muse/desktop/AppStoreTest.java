/*
 * Runs the desktop program under Robolectric to check the app store in three ways: listing the
 * cloud's apps, installing one through the manager service and opening it; listing the user's apps
 * with whether each may be uninstalled; and retrying after a failed download. ManagerApp answers
 * the manager service: it installs a package into Robolectric's package manager and posts
 * ACTION_PACKAGE_ADDED on the main looper. The multi-app flag is set before each start and cleared
 * in the @After method, together with stopping the program, because AppConfig.config is static and
 * shared across tests.
 */
package com.belbevio.muse.desktop;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.appstore.listener.AppStoreListener;
import com.belbevio.muse.desktop.viewmodel.AppStoreViewModel;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.manager.IManagerService;
import com.belbevio.muse.manager.ManagerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app store lists the cloud's apps, installs one through the manager app and opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    /**
     * The one package the store is expected to list, install and open.
     */
    private static final String APP = "org.standin.voicecoach";
    private RunningProgram program;

    /**
     * The manager app, an outside app: it installs a package file it is handed into Robolectric's
     * package manager (with its launcher activity) and the system tells the box.
     */
    static class ManagerApp extends IManagerService.Stub {
        /**
         * Copy-on-write, because onSilentInstall may run on a different thread from the test
         * thread that polls this list.
         */
        final List<String> installed = new CopyOnWriteArrayList<>();

        @Override
        public void onSilentInstall(String path) {
            Application app = RuntimeEnvironment.getApplication();
            try {
                String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                // The package name is whatever follows the fixed prefix in the trimmed file text.
                // A file shorter than the prefix makes substring throw, and the catch below
                // rethrows that as IllegalStateException.
                String pkg = text.trim().substring("stand-in package ".length());
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.versionName = "1.0.3";
                info.versionCode = 3;
                // The package, a launcher activity and its MAIN/LAUNCHER filter are all registered
                // so that a launch intent for the package can resolve, which the opening step of
                // the first test relies on.
                shadowOf(app.getPackageManager()).installPackage(info);
                ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
                // The package is recorded before the broadcast is posted, so the list shows the
                // install even before the main looper runs.
                installed.add(pkg);
                // The system tells the box, on its main thread.
                new Handler(Looper.getMainLooper()).post(() ->
                        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The remaining service calls do nothing, and getMuseAppInfo returns an empty string.
         */
        @Override public void onSetLanguage(String language) { }
        @Override public void onUpgrade(boolean force, String url) { }
        @Override public void delayStartMad() { }
        @Override public void onTvShot(String path) { }
        @Override public void setFloatCtrlType(int type) { }
        @Override public String getMuseAppInfo() { return ""; }
        @Override public void addListener(ManagerListener listener) { }
    }

    @After
    public void stop() {
        // Cleared before stopping so the multi-app setting in the static config does not leak into
        // later tests.
        AppConfig.config.isMultiApp = false;
        RunningProgram.stop();
    }

    @Test
    public void listsDownloadsInstallsAndOpensAnApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagerApp manager = new ManagerApp();
        RunningProgram.bindManagerApp(manager);
        // A box with several apps, where the manager app installs them (the shipped config has one).
        AppConfig.config.isMultiApp = true;
        program = RunningProgram.start();

        assertTrue(program.reachesMainScreen(30000));
        // The store page's own model, from the program's factory (the page itself sits in the
        // main screen, under its path bar).
        AppStoreViewModel store = program.page(OttMainFragment.class).getViewModel(AppStoreViewModel.class);
        List<String> installs = new CopyOnWriteArrayList<>();
        // The listener records outcomes as names, with failures and cancellations prefixed, so one
        // equality check covers all three callbacks.
        store.addListener(new AppStoreListener() {
            @Override public void onInstalled(Pkg pkg) { installs.add(pkg.getPkg()); }
            @Override public void onFailed(Pkg pkg) { installs.add("failed " + pkg.getPkg()); }
            @Override public void onCancelled(Pkg pkg) { installs.add("cancelled " + pkg.getPkg()); }
        });
        store.loadApps();
        // The list may still be null when loadApps returns; exactly one app is expected once it
        // arrives.
        assertTrue(waitFor(() -> store.getAppList().getValue() != null && store.getAppList().getValue().size() == 1, 10000));
        Pkg listed = store.getAppList().getValue().get(0);
        assertEquals(APP, listed.getPkg());

        store.install(listed);
        // Any outcome ends the wait, and the next assertion tells a success apart from a failure
        // or cancellation.
        assertTrue(waitFor(() -> !installs.isEmpty(), 15000));
        assertEquals(Arrays.asList(APP), installs);
        // The manager was called exactly once, for this package.
        assertEquals(Arrays.asList(APP), manager.installed);
        assertTrue(listed.isInstalled());

        // Clearing earlier started activities makes getNextStartedActivity return the one that
        // openApp starts.
        shadowOf(app).clearNextStartedActivities();
        store.openApp(listed);
        assertEquals(APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** The app centre's list of the box's apps: a user app may be uninstalled, the preset settings app may not. */
    @Test
    public void theUsersAppsAreListedWithWhatMayBeUninstalled() {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{APP, "com.android.settings"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // The user app gets no flags and the settings package gets FLAG_SYSTEM, and that flag
            // decides isUninstallable below.
            info.applicationInfo.flags = name.equals(APP) ? 0 : ApplicationInfo.FLAG_SYSTEM;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        List<String> listed = new ArrayList<>();
        for (Pkg pkg : SystemCommands.getUserPkgs(app)) {
            listed.add(pkg.getPkg());
            // Only APP may be uninstalled, and the assertion message names the package that fails.
            assertEquals(pkg.getPkg(), APP.equals(pkg.getPkg()), pkg.isUninstallable());
        }
        assertTrue(listed.toString(), listed.contains(APP) && listed.contains("com.android.settings"));
        assertFalse(listed.contains(app.getPackageName()));
    }

    /**
     * The store page, from the home page's tile: a download that fails with the cloud down leaves
     * the row's retry. With the cloud back, the retry installs the app: the failed download no
     * longer holds the installer.
     */
    @Test
    public void aRetryAfterAFailedDownloadInstallsOnceTheCloudIsBack() throws Exception {
        ManagerApp manager = new ManagerApp();
        RunningProgram.bindManagerApp(manager);
        AppConfig.config.isMultiApp = true;
        program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(30000));

        // The last banner tile opens the store page.
        ViewGroup tiles = program.page(OttMainFragment.class).getHomePager().bannerContainer;
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        waitFor(() -> program.find(AppStoreFragment.class) != null && program.find(AppStoreFragment.class).getView() != null);
        RecyclerView list = ((MyRecyclerView) program.find(AppStoreFragment.class).getView()
                .findViewById(R.id.appstore_list)).recyclerView;
        // One row appears once the cloud's list arrives.
        waitFor(() -> list.getChildCount() == 1);

        // The cloud goes down after the list is shown, so only the download fails.
        program.cloud.stop();
        list.getChildAt(0).performClick();
        // Half a second of idling lets the confirmation dialog appear before its confirm button is
        // clicked.
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The downloader tries again four times, 5 to 20 seconds apart, before it gives up.
        assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.layout_retry).getVisibility() == View.VISIBLE, 70000));

        // The cloud is back before the retry, so the install succeeds only if the failed attempt
        // released the installer.
        program.cloud.begin();
        list.getChildAt(0).findViewById(R.id.layout_retry).performClick();
        assertTrue(waitFor(() -> !manager.installed.isEmpty(), 15000));
        // Exactly one install was made: the failed attempt added nothing to the manager's list.
        assertEquals(Arrays.asList(APP), manager.installed);
    }
}
