package com.belbevio.muse.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.localserver.MlsService;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.cloud.CloudServer;
import standin.mls.MlsServer;

/**
 * The program as it starts under Robolectric: the cloud stand-in, the local media service that the
 * app binds (Robolectric hands its binder over), the manifest's download provider, and MainActivity. Tests then open pages through the
 * activity's navigator.
 */
public class RunningProgram {
    public final CloudServer cloud;
    public final MainActivity activity;

    public RunningProgram() throws Exception {
        this(cloud -> { });
    }

    /** prepare readies the cloud (an upgrade it offers, say) before the program starts. */
    public RunningProgram(Consumer<CloudServer> prepare) throws Exception {
        cloud = new CloudServer(CloudServer.PORT);
        cloud.begin();
        prepare.accept(cloud);
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's provider, which Robolectric does not create by itself.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A disk with room on it (Robolectric's reports none).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        MlsService mls = Robolectric.buildService(MlsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                mls.onBind(new Intent(app, MlsService.class)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public void stop() {
        cloud.stop();
        MlsServer.stopRunning();
    }

    /** Idles the main looper until done holds, for at most millis. */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The shown page of this type, or null. */
    public <T extends Fragment> T page(Class<T> type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
