/*
 * Tests the path an .ls file takes through MlsService. The app binds the service through
 * MlsConnectionManager, asks it to unpack a file, and receives an onDecryptResult naming the lyric
 * file and the left and right audio files. InjectingApp replaces the program's injection and
 * supplies the service's storageDeviceManager and deviceRepository as lambdas. Robolectric creates
 * the service and registers it as the binder for its ComponentName. The start intent that
 * decryptLsFile issues is then passed to onStartCommand by hand, because Robolectric records
 * started services without running them.
 */
package com.belbevio.muse.localserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

@RunWith(RobolectricTestRunner.class)
@Config(application = MlsServiceTest.InjectingApp.class)
public class MlsServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Injects the service the way the program's component does: its storage manager and device repository. */
    public static class InjectingApp extends Application implements HasAndroidInjector {
        @Override
        public AndroidInjector<Object> androidInjector() {
            // The instance is cast to MlsService, so this injector only works for that type. Any
            // other type would throw ClassCastException.
            return instance -> {
                MlsService service = (MlsService) instance;
                ExternalStorageManager storage = new ExternalStorageManager();
                DeviceRepository devices = new DeviceRepository(this, new AppDatabase2(this, new Gson()));
                // Each lambda returns the same instance every time it is called, rather than
                // building a new one.
                service.storageDeviceManager = () -> storage;
                service.deviceRepository = () -> devices;
            };
        }
    }

    /** The app binds the service and registers with it; an .ls file the app asks it to unpack is reported back. */
    @Test
    public void boundServiceUnpacksAnLsFileAndReportsItsFilesToTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MlsService service = Robolectric.buildService(MlsService.class).create().get();
        // Any bind to MlsService's ComponentName now receives the binder of the service created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MlsService.class),
                service.onBind(new Intent(app, MlsService.class)));
        MlsConnectionManager manager = new MlsConnectionManager(app);
        // Reports are added from the callback and read by the polling loop, so the list is
        // synchronized.
        List<String> reports = Collections.synchronizedList(new ArrayList<>());
        manager.addLocalServerListener(new LocalServerListener() {
            @Override
            public void onDecryptResult(String filePath, LsDecryptResult result) {
                reports.add(filePath + " " + new File(result.getLyric()).getName() + " "
                        + new File(result.getAudioLeft()).getName() + " " + new File(result.getAudioRight()).getName());
            }
        });
        manager.startLocalServer();
        // Idling the main looper delivers the service connection, so registration is done before
        // the file is sent.
        shadowOf(Looper.getMainLooper()).idle();

        File ls = folder.newFile("song.ls");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Each zip entry's content is its own name. Only the names are checked later.
            for (String name : new String[]{"song.txt", "song_L.mp3", "song_R.mp3"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        try (FileOutputStream out = new FileOutputStream(ls)) {
            // 512 zero bytes are written before the zip data. The test expects the service to
            // unpack the file despite this prefix.
            out.write(new byte[512]);
            out.write(zip.toByteArray());
        }
        MlsService.decryptLsFile(app, ls.getPath());
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started-service intent is the one decryptLsFile just issued. It is delivered
        // with flags 0 and startId 1.
        service.onStartCommand(started.get(started.size() - 1), 0, 1);
        // The loop waits up to 5 s, advancing the main looper 50 ms at a time so that a result
        // posted there reaches the listener.
        long deadline = System.currentTimeMillis() + 5000;
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // Exactly one report is expected: the original path followed by the three extracted file
        // names.
        assertEquals(Collections.singletonList(ls.getPath() + " song.txt song_L.mp3 song_R.mp3"), reports);
        // This unregisters the manager from the default EventBus, which outlives this test.
        EventBus.getDefault().unregister(manager);
    }
}
