/*
 * Wraps a Qiniu UploadManager that uploads through a region-specific zone and reports progress and
 * the final response to a CacheListener. setRegion builds the manager and must run before preload,
 * which dereferences it. preload starts one upload and forwards the SDK's two callbacks through
 * null-checking helpers.
 */
package com.belbevio.muse.desktop.feature.upload;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;

@Singleton
public class VideoProxyCache {
    private UploadManager proxyServer;
    /**
     * Fixed region keys map to the SDK's FixedZone constants. A key that is not in the map makes
     * get return null, and that null is what reaches the configuration's zone.
     */
    private Map<String, Zone> regionHosts = new HashMap<>();
    @Inject
    public VideoProxyCache() {
        regionHosts.put("huadong", FixedZone.zone0);
        regionHosts.put("huabei", FixedZone.zone1);
        regionHosts.put("huanan", FixedZone.zone2);
        regionHosts.put("beimei", FixedZone.zoneNa0);
        regionHosts.put("xinjiapo", FixedZone.zoneAs0);
    }

    public void setRegion(String region) {
        // Each call builds a new manager that replaces the earlier one. Uploads use 256 KiB
        // chunks, a putThreshhold of 524,288 bytes (1024 * 1024 / 2), HTTPS, a connect timeout of
        // 10 and a response timeout of 60.
        proxyServer = new UploadManager(new Configuration.Builder()
                .chunkSize(1024 * 256)
                .putThreshhold(1024 * 1024 / 2 * 1)
                .connectTimeout(10)
                .useHttps(true)
                .zone(regionHosts.get(region))
                .responseTimeout(60)
                .build());
    }

    public void preload(String techMode, String region, String url, CacheListener listener) {
        // The three strings are passed to put in order, and the key the SDK reports is handed to
        // the listener as url.
        proxyServer.put(techMode, region, url, (key, uploadResult, object) -> {
            notifyResult(listener, key, uploadResult, object);
        }, new UploadOptions(
                null, null,
                false,
                (key, percentsAlreadyDownloaded) -> {
                    notifyProgress(listener, key, percentsAlreadyDownloaded);
                },
                null));
    }

    private static void notifyResult(CacheListener listener, String url, ResponseInfo result, JSONObject object) {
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
        void onResponse(String url, ResponseInfo result, JSONObject object);
    }
}
