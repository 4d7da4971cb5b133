/*
 * Checks that failed answers from the server reach the resolver's text through their error codes.
 * A MuseHttpClient is pointed at a MockWebServer that replays two queued JSON bodies, each with a
 * nonzero errcode. The test fetches two songs, then passes each errcode and its errmsg_args to
 * ErrorMessageResolver and compares the result with the app's string resources.
 */
package com.belbevio.muse.desktop.network.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.http.request.SongGetRequest;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.CookieJar;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageResolverTest {
    /**
     * Serves the queued answers in the order they were enqueued; it is shut down after each test
     * so its socket is closed.
     */
    private final MockWebServer mls = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mls.shutdown();
    }

    @Test
    public void failedAnswerIsToldWithItsCodesMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MuseHttpClient client = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        // createMlsClient takes the base URL, so getMedia requests land on the mock server; it
        // must run before the getMedia calls.
        client.createMlsClient(mls.url("/").toString());
        // The first answer carries errmsg_args, so its resource text is formatted with "42%"; the
        // second answer has none.
        mls.enqueue(new MockResponse().setBody(
                "{\"errcode\":20021508,\"errmsg\":\"searching\",\"errmsg_args\":[\"42%\"]}"));
        mls.enqueue(new MockResponse().setBody("{\"errcode\":20010303,\"errmsg\":\"off shelf\"}"));
        ErrorMessageResolver resolver = new ErrorMessageResolver();
        // The application is set directly so getMessage has a context to read resource strings
        // from.
        resolver.application = app;

        // blockingFirst waits for the single answer; the first request takes the first queued
        // body, so searching and offShelf follow the enqueue order.
        SongResponse searching = client.getMedia(new SongGetRequest("s1")).blockingFirst();
        SongResponse offShelf = client.getMedia(new SongGetRequest("s2")).blockingFirst();

        assertFalse(searching.isOK());
        assertEquals(app.getString(R.string.code_auto_search_and_init_db_progress, "42%"),
                resolver.getMessage(searching.getErrcode(), searching.getErrmsgArgs()));
        assertEquals(app.getString(R.string.code_song_off_shelf),
                resolver.getMessage(offShelf.getErrcode(), offShelf.getErrmsgArgs()));
        // An errcode with no matching resource yields the empty string.
        assertEquals("", resolver.getMessage(12345, offShelf.getErrmsgArgs()));
    }
}
