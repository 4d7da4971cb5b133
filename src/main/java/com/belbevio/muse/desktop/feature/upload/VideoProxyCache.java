package com.belbevio.muse.desktop.feature.upload;

import com.f.a.b.c_2;
import com.f.a.e.k_2;
import com.f.a.e.l;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Call setRegion before preload: proxyServer stays null until then, and preload dereferences it
 * without a check.
 */
public class VideoProxyCache {
    private k_2 proxyServer;
    private Map<String, c_2> regionHosts = new HashMap<>();

    public VideoProxyCache() {
        regionHosts.put("huadong", com.f.a.b.b_2.a);
        regionHosts.put("huabei", com.f.a.b.b_2.b);
        regionHosts.put("huanan", com.f.a.b.b_2.c);
        regionHosts.put("beimei", com.f.a.b.b_2.d);
        regionHosts.put("xinjiapo", com.f.a.b.b_2.e);
    }

    /**
     * Each call builds a new proxy server and replaces the previous one. The keys are the five
     * names put in the constructor; any other region passes null to the builder.
     */
    public void setRegion(String region) {
        proxyServer = new k_2(new com.f.a.e.a_2.a_3()
                .a(1024 * 256)
                .b(1024 * 1024 / 2 * 1)
                .c(10)
                .a(true)
                .a(regionHosts.get(region))
                .d(60)
                .a());
    }

    /**
     * The listener may be null. Both result and progress callbacks skip it in that case.
     */
    public void preload(String techMode, String region, String url, CacheListener listener) {
        proxyServer.a(techMode, region, url, (key, uploadResult, object) -> {
            notifyResult(listener, key, uploadResult, object);
        }, new l(
                null, null,
                false,
                (key, percentsAlreadyDownloaded) -> {
                    notifyProgress(listener, key, percentsAlreadyDownloaded);
                },
                null));
    }

    private static void notifyResult(CacheListener listener, String url, com.f.a.d.k_2 result, JSONObject object) {
        if (listener != null) {
            listener.onResponse(url, result, object);
        }
    }

    private static void notifyProgress(CacheListener listener, String url, double percentsAlreadyDownloaded) {
        if (listener != null) {
            listener.onProgress(url, percentsAlreadyDownloaded);
        }
    }

    public interface CacheListener {
        void onProgress(String url, double percentsAlreadyDownloaded);
        void onResponse(String url, com.f.a.d.k_2 result, JSONObject object);
    }
}
