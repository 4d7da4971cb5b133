/*
 * Tests SongRepository against two kinds of server. One is a MockWebServer whose recorded requests
 * show what a search sends. The other is a local media server started in a temporary folder, which
 * holds a real catalogue, serves downloads and reports progress to an HttpServer on the app's
 * port. Each test points the repository's api client at one of them, and tearDown stops both so
 * their ports are free for the next test.
 */
package com.belbevio.muse.desktop.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import httpserver.Httpserver;
import standin.mls.TestTerminal;
import okhttp3.CookieJar;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.mls.MlsServer;

@RunWith(RobolectricTestRunner.class)
// The test stands in for the app's HTTP server on its port, so the program's App doesn't start.
@Config(application = Application.class)
public class SongRepositoryTest {
    /**
     * Plays back the answers queued by searchAsksForOnePageAndReadsIt; the other tests use the
     * local media server instead.
     */
    private final MockWebServer mls = new MockWebServer();
    @Rule
    public final TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Both servers are stopped after every test, whichever one the test used.
        mls.shutdown();
        MlsServer.stopRunning();
    }

    @Test
    public void searchAsksForOnePageAndReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SongRepository repository = new SongRepository();
        repository.api = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        // Request paths such as /song/search are resolved against this base URL, the mock server's
        // root.
        repository.api.createMlsClient(mls.url("/").toString());
        // Three answers are queued because the test makes three searches; the first reports total
        // 23 but lists two items, and the page holds whatever the server returns.
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":23,\"chars\":[\"N\"],"
                + "\"list\":[{\"id\":\"s21\",\"name\":\"One\"},{\"id\":\"s22\",\"name\":\"Two\"}]}"));
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":0,\"list\":[]}"));
        mls.enqueue(new MockResponse().setBody("{\"errcode\":0,\"total\":0,\"list\":[]}"));

        SongSearchParams params = new SongSearchParams();
        params.setKeyword("AI");
        // Page 3 with 10 items per page: the numbers pass unchanged into page_index and
        // page_count.
        SongListResponse page = repository.searchSongs(params, 3, 10).blockingFirst();

        // takeRequest returns requests in the order they were sent, so this is the first search.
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
        // Setting recent_day sends the search to /song/clicks.
        repository.searchSongs(params, 1, 10).blockingFirst();
        params.isFav = true;
        // isFav is set while recent_day is still 7, and the request goes to /song/fav/list, so the
        // favourite flag wins over recent_day.
        repository.searchSongs(params, 1, 10).blockingFirst();
        // The first request was already taken above, so these two takes are the second and third
        // searches.
        assertEquals("/song/clicks", mls.takeRequest().getPath());
        assertEquals("/song/fav/list", mls.takeRequest().getPath());
    }

    @Test
    public void searchPagesTheLocalMediaServersCatalogue() {
        SongRepository repository = repositoryAtLocalMediaServer();

        SongSearchParams all = new SongSearchParams();
        // The catalogue holds 6 songs, so pages of 4 give 4 and then 2 items, and their first
        // items differ, so page 2 does not repeat page 1.
        SongListResponse first = repository.searchSongs(all, 1, 4).blockingFirst();
        SongListResponse second = repository.searchSongs(all, 2, 4).blockingFirst();
        assertEquals(6, first.getTotal());
        assertEquals(4, first.getList().size());
        assertEquals(2, second.getList().size());
        assertNotEquals(first.getList().get(0).getMediaId(), second.getList().get(0).getMediaId());

        // Initials match from their start, and the letters that may follow are offered.
        SongSearchParams initials = new SongSearchParams();
        // Keyword type 1 searches by initials: two songs match h, and chars lists the letters that
        // can follow it, B and M.
        initials.setKeyword("h");
        initials.setKeywordType(1);
        SongListResponse found = repository.searchSongs(initials, 1, 10).blockingFirst();
        assertEquals(2, found.getTotal());
        assertEquals("[B, M]", found.getChars().toString());
    }

    @Test
    public void anOrderedSongIsDownloadedAndItsProgressReachesTheApp() throws Exception {
        SongRepository repository = repositoryAtLocalMediaServer();
        LinkedBlockingQueue<SongDownloadUpdateRequest> reports = new LinkedBlockingQueue<>();
        // Listens on the app's HTTP port, where the local media server sends download progress.
        HttpServer app = new HttpServer(new Gson());
        app.addHandler(new MarqueeUpdateAdapter() {
            @Override
            public void onSongDownloadUpdate(SongDownloadUpdateRequest request) {
                reports.add(request);
            }
        });
        app.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            // The song is fetched from the server first, and its isInCloud is checked before
            // downloading.
            Song song = repository.getSong("7122199").blockingFirst().getSong();
            assertTrue(song.isInCloud());
            // isOK only says the download was accepted; the progress arrives later as reports.
            assertTrue(repository.downloadMedia(song, true, false).blockingFirst().isOK());

            SongDownloadUpdateRequest report;
            // Skips the reports in between: the loop stops at the first report whose progress is 0
            // or less, or 100 or more. poll returns null after 5 s, which makes the test fail on
            // report.progress.
            do {
                report = reports.poll(5, TimeUnit.SECONDS);
            } while (report.progress > 0 && report.progress < 100);
            assertEquals(100, report.progress);
            // A finished report names both the media file and the lyric file, and both exist on
            // disk.
            assertTrue(new File(report.file_path).isFile());
            assertTrue(new File(report.lyric_path).isFile());
            // After the download, a fresh getSong returns the stored file path.
            assertEquals(report.file_path, repository.getSong("7122199").blockingFirst().getSong().getPath());

            // A song off shelf fails with the code the song list looks for.
            Song offShelf = repository.getSong("7100003").blockingFirst().getSong();
            // The call's own answer is not checked; the failure comes as a report with progress -1
            // and errcode 20010303.
            repository.downloadMedia(offShelf, false, false).blockingFirst();
            report = reports.poll(5, TimeUnit.SECONDS);
            assertEquals(-1, report.progress);
            assertEquals(20010303, report.errcode);
        } finally {
            app.stop();
        }
    }

    /** Starts the local media server as MlsService does, with the app's client pointed at it. */
    private SongRepository repositoryAtLocalMediaServer() {
        // The server takes its paths from this test's new temporary folder, and the client is
        // pointed at MlsServer.PORT on localhost.
        String rootPath = root.getRoot().getAbsolutePath();
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(rootPath));
        Application app = RuntimeEnvironment.getApplication();
        SongRepository repository = new SongRepository();
        repository.api = new MuseHttpClient(app, CookieJar.NO_COOKIES, new HttpClient(app),
                new HttpLoggingInterceptor(), new Gson());
        repository.api.createMlsClient("http://localhost:" + MlsServer.PORT);
        return repository;
    }
}
