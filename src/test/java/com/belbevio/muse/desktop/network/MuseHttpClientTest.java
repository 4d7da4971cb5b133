/*
 * Tests the HTTP client against a MockWebServer whose URL replaces the global cloud base URL for
 * each test; the saved value is put back afterwards. The test subscribes itself to the EventBus
 * and records connect failures as events and response errors by their errcode. The cases cover a
 * 401 answered with one login and a resend, and a refused login that lets the 401 through. They
 * also cover errors announced from the MLS server, and a login with a cookie session against a
 * local cloud server.
 */
package com.belbevio.muse.desktop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.event.EventMlsConnectException;
import com.belbevio.muse.desktop.common.event.EventMlsResponseError;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.http.request.GetStoreRequest;
import com.belbevio.muse.desktop.network.http.request.SongGetRequest;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;
import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MuseHttpClientTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Connect failure events and response errcodes land here in the order they are posted.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Captured when the instance is built, before setUp overwrites the global value, so tearDown
     * can restore it.
     */
    private final String savedBaseUrl = CommonConfig.cloudBaseUrl;
    private Application app;
    private MuseHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        // CommonConfig is global state, so this has to happen before the client is built and has
        // to be undone in tearDown.
        CommonConfig.cloudBaseUrl = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        client = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        // Registered last, so the events list only holds what the test calls produce.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        CommonConfig.cloudBaseUrl = savedBaseUrl;
        server.shutdown();
    }

    @Subscribe
    public void onConnectError(EventMlsConnectException event) {
        events.add(event);
    }

    @Subscribe
    public void onResponseError(EventMlsResponseError event) {
        // Only the errcode is kept, so the assertions compare plain integers.
        events.add(event.getErrcode());
    }

    @Test
    public void expiredSessionLogsInAgainAndSendsOnceMore() throws Exception {
        // Built only for what its constructor does; the object itself is not kept.
        new LoginRepository(client, new SocketListeners(new OkHttpClient()),
                new DeviceRepository(app, new AppDatabase2(app, new Gson())));
        // Three answers, served in order: 401 to the first ping, success to the login, and then
        // the resent ping's reply.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"pong\"}"));

        // The caller only sees the final reply; the 401 and the login stay inside the client.
        assertEquals("pong", client.ping().blockingFirst().getErrmsg());
        assertEquals("/ping", server.takeRequest().getPath());
        RecordedRequest login = server.takeRequest();
        assertEquals("/device/login", login.getPath());
        // The login body carries a device_id whose value starts with "b".
        assertTrue(login.getBody().readUtf8().contains("\"device_id\":\"b"));
        assertEquals("/ping", server.takeRequest().getPath());

        // A refused login sends nothing again: the 401 reaches the caller.
        server.enqueue(new MockResponse().setResponseCode(401));
        // Second round: a 401 to the ping, then a login answer with a nonzero errcode.
        server.enqueue(new MockResponse().setBody("{\"errcode\":10000906}"));
        try {
            client.ping().blockingFirst();
            fail("a 401 after a refused login is an error");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // Five requests in all: ping, login and ping in the first round, then ping and login in
        // the second; no third ping was sent.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void brokenLibraryAndUnreachableServerAreAnnounced() throws Exception {
        // Builds the MLS client on the mock server's address; getMedia below goes through it.
        client.createMlsClient(server.url("/").toString());
        // Two answers with different errcodes. The events below show that only the first one is
        // announced.
        server.enqueue(new MockResponse().setBody("{\"errcode\":20000009}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":20010303}"));

        client.getMedia(new SongGetRequest("s1")).blockingFirst();
        client.getMedia(new SongGetRequest("s2")).blockingFirst();
        assertEquals("/song/get", server.takeRequest().getPath());
        // Shutting the server down makes the third call fail to connect.
        server.shutdown();
        try {
            client.getMedia(new SongGetRequest("s3")).blockingFirst();
            fail("the server is gone");
        } catch (RuntimeException expected) {
            // the refused connection
        }

        // Two events: the 20000009 response error and then the connect failure; the 20010303
        // answer posted nothing.
        assertEquals(2, events.size());
        assertEquals(20000009, events.get(0));
        assertTrue(events.get(1) instanceof EventMlsConnectException);
    }

    @Test
    public void theBoxLogsInToTheCloudAndKeepsItsSession() throws Exception {
        // A local cloud server on its fixed port, stopped in the finally block even when an
        // assertion fails.
        CloudServer cloud = new CloudServer(CloudServer.PORT);
        cloud.begin();
        try {
            // Puts back the configured cloud base URL, so this client does not use the mock
            // server.
            CommonConfig.cloudBaseUrl = savedBaseUrl;
            List<Cookie> jar = new ArrayList<>();
            // This cookie jar keeps every cookie it is given and sends all of them back, so the
            // test can count what the session stored.
            MuseHttpClient box = new MuseHttpClient(app, new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    jar.addAll(cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return jar;
                }
            }, new HttpClient(app), new HttpLoggingInterceptor(), new Gson());
            // As in the first test, the repository is built only for its constructor, which
            // enables the login that follows a 401.
            new LoginRepository(box, new SocketListeners(new OkHttpClient()),
                    new DeviceRepository(app, new AppDatabase2(app, new Gson())));

            // Without a session the cloud answers 401; the box logs in and asks again.
            GetStoreResponse store = box.getStore(new GetStoreRequest(1, 1920, 1080, "m")).blockingFirst();
            assertTrue(store.isOK());
            assertEquals("示例KTV", store.getStore().name);
            // Exactly one cookie was stored across the login and the repeated request.
            assertEquals(1, jar.size());
            // The licence stays unactivated and activation is refused.
            assertTrue(box.getLicense().blockingFirst().getLicense().isNotActivated());
            // Activation answers with a result whose isOK is false.
            assertFalse(box.licenseActivate().blockingFirst().isOK());
        } finally {
            cloud.stop();
        }
    }
}
