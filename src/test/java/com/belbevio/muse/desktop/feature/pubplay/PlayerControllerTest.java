/*
 * Builds a PlayerController over a MuseHttpClient whose mls client points at a MockWebServer, then
 * checks how public-play media are fetched and handed out. The first getPubPlayMedia call posts to
 * /pubplay/songs asking for 50 songs. Entries without a local path are passed over, and later
 * calls walk round the held list without another request. A reply with a nonzero errcode yields an
 * EmptyMedia instead of a song.
 */
package com.belbevio.muse.desktop.feature.pubplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbevio.muse.desktop.common.bean.media.EmptyMedia;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.repository.ConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.CookieJar;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    /**
     * Replies queued with enqueue are served in order; tearDown shuts the server down so its port
     * and threads don't outlive the test.
     */
    private final MockWebServer mls = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mls.shutdown();
    }

    private PlayerController controller() {
        Application app = RuntimeEnvironment.getApplication();
        MuseHttpClient api = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        // Points the mls client at the mock server's root, so the controller's request arrives
        // with path /pubplay/songs.
        api.createMlsClient(mls.url("/").toString());
        PlayerController controller = new PlayerController();
        // Dependencies are set directly on the fields; the ConfigStore wraps the API client built
        // above.
        controller.configStore = new ConfigStore(api);
        controller.db = new AppDatabase2(app, new Gson());
        return controller;
    }

    @Test
    public void withNothingOrderedTheLocalPublicPlaySongsTakeTurns() throws Exception {
        PlayerController controller = controller();
        // Three entries, and c1 has no path, leaving p1 and p2 as the songs handed out.
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"list\":["
                + "{\"id\":\"p1\",\"name\":\"Local one\",\"path\":\"/mnt/p1.mkv\"},"
                + "{\"id\":\"c1\",\"name\":\"In the cloud\"},"
                + "{\"id\":\"p2\",\"name\":\"Local two\",\"path\":\"/mnt/p2.mkv\"}]}"));

        Media first = controller.getPubPlayMedia().blockingFirst();
        // takeRequest gives the first recorded request, so the test can check the path and the
        // JSON body the controller sent.
        RecordedRequest request = mls.takeRequest();
        assertEquals("/pubplay/songs", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(50, body.get("count").getAsInt());
        assertEquals("p1", first.getMediaId());
        assertTrue(((Song) first).isDefaultSong);

        // The cloud song is skipped, and the held list goes round without asking again.
        assertEquals("p2", controller.getPubPlayMedia().blockingFirst().getMediaId());
        // Traced order: p1, then p2 with c1 passed over, then back to p1. A request count of 1
        // shows the list was fetched once.
        assertEquals("p1", controller.getPubPlayMedia().blockingFirst().getMediaId());
        assertEquals(1, mls.getRequestCount());
    }

    @Test
    public void aFailedListGivesNothingToPlay() {
        PlayerController controller = controller();
        // errcode 500 arrives inside a normal HTTP 200 reply, so the empty result comes from the
        // errcode, not the HTTP status.
        mls.enqueue(new MockResponse().setBody("{\"errcode\":500,\"errmsg\":\"busy\"}"));

        assertTrue(controller.getPubPlayMedia().blockingFirst() instanceof EmptyMedia);
    }
}
