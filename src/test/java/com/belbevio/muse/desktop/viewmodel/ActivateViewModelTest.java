/*
 * Checks that when the cloud answers a serial-number check with status 0, checkSerialNo passes
 * that response through and the box is not marked activated. Before each test,
 * CommonConfig.cloudBaseUrl is pointed at a MockWebServer, and tearDown puts the saved value back.
 * The view model's HTTP client is built by hand and so sends its request to the one queued reply.
 */
package com.belbevio.muse.desktop.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.http.response.GetActivateCheckSerialNoResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.CookieJar;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateViewModelTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server on
     * its own port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * This value is captured when the instance is constructed, before setUp overwrites the static
     * field, so tearDown can put the earlier base URL back for other tests.
     */
    private final String savedBaseUrl = CommonConfig.cloudBaseUrl;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The URL ends in "/", so request paths such as /activate/serial-no are resolved against
        // the mock server's root.
        CommonConfig.cloudBaseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        CommonConfig.cloudBaseUrl = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void serialNumberTheCloudRefusesLeavesTheBoxUnactivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivateViewModel viewModel = new ActivateViewModel();
        viewModel.gson = new Gson();
        // The fields are assigned directly, and one Gson instance is shared by the view model, the
        // HTTP client and the database.
        viewModel.httpClient = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), viewModel.gson);
        viewModel.deviceRepository = new DeviceRepository(app, new AppDatabase2(app, viewModel.gson));
        // The single queued reply has errcode 0 and status 0. The assertions below expect status 0
        // to leave the activated event false.
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"status\":0}"));

        GetActivateCheckSerialNoResponse response = viewModel.checkSerialNo("SN-1").blockingFirst();
        // blockingFirst returns as soon as the first item arrives. Idling the main looper
        // afterwards runs any work posted there before getActivatedEvent is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, response.status);
        // takeRequest returns the first recorded request, which shows that the check went to the
        // serial-number path.
        assertEquals("/activate/serial-no", server.takeRequest().getPath());
        assertFalse(viewModel.getActivatedEvent().getValue());
    }
}
