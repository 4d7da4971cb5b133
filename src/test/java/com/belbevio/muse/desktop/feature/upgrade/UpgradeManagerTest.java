package com.belbevio.muse.desktop.feature.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.upgrade.listener.CheckUpgradeCallback;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private final String savedBaseUrl = CommonConfig.cloudBaseUrl;
    private final List<String> results = new ArrayList<>();
    private CloudServer cloud;
    private UpgradeManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer(0);
        cloud.begin();
        CommonConfig.cloudBaseUrl = cloud.url();
        List<Cookie> jar = new ArrayList<>();
        MuseHttpClient client = new MuseHttpClient(app, new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                jar.addAll(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return jar;
            }
        }, new HttpClient(app), new HttpLoggingInterceptor(), new Gson());
        new LoginRepository(client, new SocketListeners(new OkHttpClient()),
                new DeviceRepository(app, new AppDatabase2(app, new Gson())));
        manager = new UpgradeManager(app);
        manager.apiClient = client;
    }

    @After
    public void tearDown() {
        CommonConfig.cloudBaseUrl = savedBaseUrl;
        cloud.stop();
    }

    @Test
    public void onlyAPackNewerThanThisVersionIsOffered() {
        assertEquals("no upgrade", check());

        cloud.offerUpgrade(pack(31553));
        assertEquals("no upgrade", check());

        cloud.offerUpgrade(pack(31554));
        assertEquals("upgrade to 3.24.10.01", check());
    }

    private static JsonObject pack(int vc) {
        return JsonParser.parseString("{\"signature\":\"\",\"is_force\":0,\"pkgs\":[{\"pkg\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"vc\":" + vc + ",\"vn\":\"3.24.10.01\",\"url\":\"\",\"md5\":\"\"}]}").getAsJsonObject();
    }

    private String check() {
        results.clear();
        manager.checkUpgrade(new CheckUpgradeCallback() {
            @Override
            public void onUpgrade(Pack pack) {
                results.add("upgrade to " + pack.getPkgs().get(0).getVn());
            }

            @Override
            public void onNoUpgrade() {
                results.add("no upgrade");
            }

            @Override
            public void onUpgradeError(String errMsg) {
                results.add(errMsg);
            }
        });
        long deadline = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return results.isEmpty() ? "nothing" : results.get(0);
    }
}
