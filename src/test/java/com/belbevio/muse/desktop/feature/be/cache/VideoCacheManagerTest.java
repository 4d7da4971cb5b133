/*
 * Starts the local media server on a temporary folder and takes the caching proxy from
 * VideoCacheManager. It fetches a song directly, then fetches it again through the proxy URL. Both
 * byte sequences must match, the proxy must report the song cached at 100 percent, and after the
 * server stops, a range request must still be answered from the cache. tearDown stops the server
 * and shuts the proxy, so the next test starts without either.
 */
package com.belbevio.muse.desktop.feature.be.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.pelviria.proxy.i_2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import httpserver.Httpserver;
import standin.mls.TestTerminal;
import standin.mls.MlsServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {
    @Rule
    public final TemporaryFolder root = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs even after a failed test, so a server left running by one test cannot answer for
        // the next.
        MlsServer.stopRunning();
        VideoCacheManager.shutdownProxy(RuntimeEnvironment.getApplication());
    }

    /**
     * A song of the local media server plays through the proxy as MuseVideoView points the player
     * at it: the bytes come from the server and stay in the cache, and a later range request is
     * answered from the cache while the server is gone.
     */
    @Test
    public void mediaOfTheLocalServerIsCachedAndServedFromTheCache() throws Exception {
        startLocalMediaServer();
        Application app = RuntimeEnvironment.getApplication();
        // The song's direct server URL, whose bytes are the reference the proxy must reproduce.
        String song = "http://127.0.0.1:" + MlsServer.PORT + "/store/7100001/7100001.wav";
        // Uri.encode escapes the direct URL, so that its colon, slashes and dots stay one
        // downloadUrl value inside the mls URL.
        String mediaUrl = "mls://7100001.ts?downloadUrl=" + Uri.encode(song) + "&media_type=1";
        i_2 proxy = VideoCacheManager.getProxy(app);
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        // The listener is bound to this media URL only. The list is synchronized because the proxy
        // may report from its own threads.
        proxy.registerCacheListener((name, percent) -> progress.add(percent), mediaUrl);
        assertFalse(proxy.isCached(mediaUrl));

        byte[] original = get(song, null);
        byte[] played = get(proxy.getProxyUrl(mediaUrl), null);

        assertArrayEquals(original, played);
        assertTrue(proxy.isCached(mediaUrl));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // With the server gone, the range answer can only come from the cache.
        MlsServer.stopRunning();
        // "bytes=100-" asks for offset 100 to the end, so it must equal the original without its
        // first 100 bytes.
        byte[] tail = get(proxy.getProxyUrl(mediaUrl), "bytes=100-");
        assertArrayEquals(Arrays.copyOfRange(original, 100, original.length), tail);
    }

    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        // A full request must get 200 and a ranged one 206 Partial Content. Any other code fails
        // here, before the body is read.
        assertEquals(range == null ? 200 : 206, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private void startLocalMediaServer() {
        String rootPath = root.getRoot().getAbsolutePath();
        // TestTerminal.at gives the server its configuration rooted at the temporary folder.
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(rootPath));
    }
}
