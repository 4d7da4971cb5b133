package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.ui.base.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import httpserver.Httpserver;
import standin.mls.MlsServer;
import standin.mls.TestTerminal;

/**
 * The main screen as the tests reach it: the local media server's stand-in up over a folder, the
 * program's MainActivity started, and once its launch screen has settled the skin, the launch
 * screen's own navigator call that puts the main screen in its place.
 */
public final class MainScreen {
    public final MainActivity activity;
    public final OttMainFragment main;

    private MainScreen(MainActivity activity, OttMainFragment main) {
        this.activity = activity;
        this.main = main;
    }

    public static MainScreen start(String mlsRoot) {
        return start(mlsRoot, launch -> launch.lifecycleTracker.navigateToMain(launch));
    }

    /** As start, with the main screen put in the launch screen's place by the given call. */
    public static MainScreen start(String mlsRoot, java.util.function.Consumer<BaseFragment> placeMain) {
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(mlsRoot));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment launch = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> launch.lifecycleTracker.isSkinChecked());
        placeMain.accept(launch);
        idle(1000);
        OttMainFragment main = (OttMainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return new MainScreen(activity, main);
    }

    public static void stop() {
        MlsServer.stopRunning();
    }

    /** The page on top of the main screen's page area (the home page until one is opened). */
    public Fragment topPage() {
        FragmentManager fm = main.getChildFragmentManager();
        return fm.getFragments().get(fm.getFragments().size() - 1);
    }

    /** Waits for the page the navigator opened over the main screen. */
    public <T extends Fragment> T waitForPage(Class<T> type) {
        waitFor(() -> type.isInstance(topPage()));
        return type.cast(topPage());
    }

    /** Waits for the list's first row, clicks it, and lets the page it opens come in. */
    public static void clickFirstRow(androidx.recyclerview.widget.RecyclerView list) {
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle(1000);
    }

    /** Runs the main looper for ms of its time, with real time for the background work between. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
