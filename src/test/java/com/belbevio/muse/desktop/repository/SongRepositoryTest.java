package com.belbevio.muse.desktop.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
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
public class SongRepositoryTest {
    private final MockWebServer mls = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mls.shutdown();
    }

    @Test
    public void searchAsksForOnePageAndReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SongRepository repository = new SongRepository();
        repository.api = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        repository.api.createMlsClient(mls.url("/").toString());
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":23,\"chars\":[\"N\"],"
                + "\"list\":[{\"id\":\"s21\",\"name\":\"One\"},{\"id\":\"s22\",\"name\":\"Two\"}]}"));
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":0,\"list\":[]}"));
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":0,\"list\":[]}"));

        SongSearchParams params = new SongSearchParams();
        params.setKeyword("AI");
        SongListResponse page = repository.searchSongs(params, 3, 10).blockingFirst();

        RecordedRequest request = mls.takeRequest();
        assertEquals("/song/search", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(3, body.get("page_index").getAsInt());
        assertEquals(10, body.get("page_count").getAsInt());
        assertEquals("AI", body.get("keyword").getAsString());
        assertTrue(page.isOK());
        assertEquals(23, page.getTotal());
        assertEquals("s22", page.getList().get(1).getMediaId());
        assertEquals("N", page.getChars().get(0));

        // Favourites and recently sung songs are searched at their own lists.
        params.recent_day = 7;
        repository.searchSongs(params, 1, 10).blockingFirst();
        params.isFav = true;
        repository.searchSongs(params, 1, 10).blockingFirst();
        assertEquals("/song/clicks", mls.takeRequest().getPath());
        assertEquals("/song/fav/list", mls.takeRequest().getPath());
    }
}
