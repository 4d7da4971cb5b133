package com.belbevio.muse.desktop.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.TestResultStatus;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.TestStatus;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.mls.TestTerminal;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import standin.cloud.CloudServer;
import standin.cloud.CloudSocket;
import standin.mls.MlsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachStepPassesAgainstTheStandInServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform creates the download library's provider that the manifest declares.
        Robolectric.buildContentProvider(OkDownloadProvider.class).create();
        // This registers 100000 blocks with 50000 free and 50000 available for the cache
        // directory, so free-space queries on it return non-zero values.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        // The address is attached to the active network's link properties, so the IP step has an
        // address to read.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        // Both flags are static config. They are saved here, switched off on the next line, and
        // put back in finally.
        boolean iFly = AppConfig.config.ai.iFly, miAi = AppConfig.config.ai.miAi;
        AppConfig.config.ai.iFly = AppConfig.config.ai.miAi = false;
        String root = folder.getRoot().getPath();
        // MlsServer serves from the temporary folder, which JUnit's TemporaryFolder rule deletes
        // after the test.
        MlsServer.start(TestTerminal.at(root));
        CloudServer cloud = new CloudServer(CloudServer.PORT);
        cloud.begin();
        CloudSocket socketServer = new CloudSocket(CloudSocket.PORT).begin();
        NetworkTestViewModel viewModel = new NetworkTestViewModel(app);
        try {
            // This cookie jar keeps every cookie it receives and returns the whole list for any
            // URL, so cookies set by one cloud response are sent with every later request.
            List<Cookie> jar = new ArrayList<>();
            viewModel.songApi = new MuseHttpClient(app, new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    jar.addAll(cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return jar;
                }
            }, new HttpClient(app), new HttpLoggingInterceptor(), new Gson());
            viewModel.webSocketClient = new SocketListeners(new OkHttpClient());
            new LoginRepository(viewModel.songApi, viewModel.webSocketClient,
                    new DeviceRepository(app, new AppDatabase2(app, new Gson())));

            viewModel.startTest();
            // The loop runs up to 3000 times at 10 ms (about 30 s). isRunning treats null as still
            // running, because no result may have been posted yet.
            for (int i = 0; i < 3000 && isRunning(viewModel.getTestResult().getValue()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(TestResultStatus.OK, viewModel.getTestResult().getValue());
            List<TestStatus> ok = Arrays.asList(TestStatus.OK, TestStatus.OK, TestStatus.OK, TestStatus.OK,
                    TestStatus.OK, TestStatus.OK, TestStatus.OK, TestStatus.OK);
            // The states are listed in the same order as the eight OK entries above: IP, network,
            // DNS, server, websocket, CDN, AI and repository.
            assertEquals(ok, Arrays.asList(viewModel.getIpState().getValue(), viewModel.getNetworkState().getValue(),
                    viewModel.getDnsState().getValue(), viewModel.getServerState().getValue(),
                    viewModel.getWebSocketState().getValue(), viewModel.getCdnState().getValue(),
                    viewModel.getAiState().getValue(), viewModel.getRepositoryState().getValue()));
        } finally {
            // Tests are cancelled and the client socket closed before the servers stop, so nothing
            // is still talking to a server while it shuts down.
            viewModel.cancelTests();
            viewModel.webSocketClient.disconnect();
            socketServer.stop();
            cloud.stop();
            MlsServer.stopRunning();
            AppConfig.config.ai.iFly = iFly;
            AppConfig.config.ai.miAi = miAi;
        }
    }

    /**
     * A null status counts as running, so the polling loop keeps waiting until the first real
     * result is posted.
     */
    private static boolean isRunning(TestResultStatus status) {
        return status == null || status == TestResultStatus.TESTING;
    }
}
