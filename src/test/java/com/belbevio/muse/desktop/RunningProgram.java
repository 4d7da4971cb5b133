package com.belbevio.muse.desktop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.zip.PkgUtils;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.localserver.MlsService;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import httpserver.Httpserver;
import standin.cloud.CloudServer;
import standin.cloud.CloudSocket;
import standin.mls.MlsServer;
import standin.mls.TestTerminal;

/**
 * The program as the tests start it under Robolectric. The websocket stand-in is always up; a test
 * chooses the rest before launch(): the cloud stand-in (cloudUp), the local media service hosted as
 * Android would (hostMlsService: binds reach its binder, start intents its onStartCommand) or only
 * the local media server's stand-in over a folder (mlsOver). launch() adds the manifest's download
 * provider and a disk with room on it, and starts MainActivity; pages are then opened through the
 * program's own navigator. start() is the whole program; mainScreenOver() the main screen that the
 * launch screen's own navigator call puts in its place.
 */
public class RunningProgram {
    private static RunningProgram running;
    public final CloudServer cloud = new CloudServer(CloudServer.PORT);
    public final CloudSocket socket = new CloudSocket(CloudSocket.PORT);
    private ServiceController<MlsService> mls;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public OttMainFragment main;

    public RunningProgram() {
        try {
            socket.begin();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = this;
    }

    /** The whole program: the cloud and its websocket up, MlsService hosted. */
    public static RunningProgram start() throws Exception {
        return start(cloud -> { });
    }

    /** As start, with the cloud readied (an upgrade it offers, say) before the program starts. */
    public static RunningProgram start(Consumer<CloudServer> prepare) throws Exception {
        return new RunningProgram().cloudUp(prepare).hostMlsService().launch();
    }

    public RunningProgram cloudUp(Consumer<CloudServer> prepare) throws IOException {
        cloud.begin();
        prepare.accept(cloud);
        return this;
    }

    public RunningProgram hostMlsService() {
        Application app = RuntimeEnvironment.getApplication();
        mls = Robolectric.buildService(MlsService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                mls.get().onBind(new Intent(app, MlsService.class)));
        return this;
    }

    /** Each bind of MlsService reaches a service that is bound and reports nothing. */
    public static void hostQuietMlsService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                new MlsService2.Stub() {
                    @Override
                    public void registerListener(ServiceEventListener2 listener) {
                    }

                    @Override
                    public void unregisterListener(ServiceEventListener2 listener) {
                    }
                });
    }

    public RunningProgram mlsOver(String root) {
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(root));
        return this;
    }

    /** Starts MainActivity (again, after a stop of the last one). */
    public RunningProgram launch() {
        // The manifest's provider, which Robolectric does not create by itself.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A disk with room on it (Robolectric's reports none).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return this;
    }

    /** Waits for the launch to reach the main screen with its home page. */
    public boolean reachesMainScreen(long millis) {
        return waitFor(() -> {
            Fragment home = find(OttHomePagerFragment.class);
            return home != null && home.isResumed();
        }, millis);
    }

    /** The main screen over the local media server's stand-in, put in place by the launch screen's navigator. */
    public static RunningProgram mainScreenOver(String mlsRoot) {
        return mainScreenOver(mlsRoot, launch -> launch.lifecycleTracker.navigateToMain(launch));
    }

    /** As mainScreenOver, with the main screen put in the launch screen's place, once it has the skin, by the given call. */
    public static RunningProgram mainScreenOver(String mlsRoot, Consumer<BaseFragment> placeMain) {
        RunningProgram program = new RunningProgram().mlsOver(mlsRoot).launch();
        BaseFragment launch = (BaseFragment) program.activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> launch.lifecycleTracker.isSkinChecked());
        placeMain.accept(launch);
        idle(1000);
        program.main = (OttMainFragment) program.activity.getSupportFragmentManager().getFragments().get(0);
        return program;
    }

    /** Stops the stand-ins of the program last started. */
    public static void stop() {
        if (running != null) {
            running.cloud.stop();
            running.socket.stop();
        }
        MlsServer.stopRunning();
    }

    /** Lets go of the shared EventBus and closes the program's websocket, so later tests see none of it. */
    public static void closeTheProgramsSocket(RoomViewModel room) throws Exception {
        EventBus.getDefault().unregister(room);
        Field manager = RoomViewModel.class.getDeclaredField("webSocketManager");
        manager.setAccessible(true);
        Field socket = LoginRepository.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((SocketListeners) socket.get(manager.get(room))).disconnect();
    }

    private void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (mls != null && intent.getComponent() != null
                    && MlsService.class.getName().equals(intent.getComponent().getClassName())) {
                mls.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper for ms of its time, with real time for the background work between. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            if (running != null) {
                running.deliverStartedServices();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles until done holds, for at most millis of real time. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
        return done.getAsBoolean();
    }

    /** Idles until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", waitFor(condition, 10000));
    }

    /** The shown page of this type in the activity, or null. */
    public <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The page of this type anywhere in the activity's pages and their child pages, or null. */
    public <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The page on top of the main screen's page area (the home page until one is opened). */
    public Fragment topPage() {
        FragmentManager fm = main.getChildFragmentManager();
        return fm.getFragments().get(fm.getFragments().size() - 1);
    }

    /** The activity's top page (the launch, or a page shown over the main screen). */
    public BaseFragment activityTopPage() {
        BaseFragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                top = (BaseFragment) f;
            }
        }
        return top;
    }

    /** The box's manager app, as the program binds it by its package and action. */
    public static void bindManagerApp(IBinder managerApp) {
        Intent bind = new Intent().setPackage(PkgUtils.getPkg(PkgUtils.TYPE_MANAGER).getPkg())
                .setAction(PkgUtils.getManagerAction());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PkgUtils.getPkg(PkgUtils.TYPE_MANAGER).getPkg(), "ManagerService"), managerApp);
    }

    /** Waits for the page the navigator opened over the main screen. */
    public <T extends Fragment> T waitForPage(Class<T> type) {
        waitFor(() -> type.isInstance(topPage()));
        return type.cast(topPage());
    }

    /** Waits for the song list page to load songs; the ids of those it loaded. */
    public static Set<String> songIdsOf(OttSongListFragment page) {
        waitFor(() -> page.presenter.getSongs().getValue() != null && !page.presenter.getSongs().getValue().isEmpty());
        Set<String> ids = new TreeSet<>();
        for (Song song : page.presenter.getSongs().getValue()) {
            ids.add(song.getMediaId());
        }
        return ids;
    }

    /** Waits for the list's first row, clicks it, and lets the page it opens come in. */
    public static void clickFirstRow(RecyclerView list) {
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle(1000);
    }

    /** Where the view stands on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger on the screen: the window enters touch mode, as the system puts it, then takes the touch. */
    public void touch(float x, float y) {
        View window = activity.getWindow().getDecorView();
        window.getViewRootImpl().touchModeChanged(true);
        idle(100);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }
}
