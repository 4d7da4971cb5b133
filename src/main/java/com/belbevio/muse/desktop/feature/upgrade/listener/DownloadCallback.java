package com.belbevio.muse.desktop.feature.upgrade.listener;

/**
 * Told how PkgDownloader fetches a package: progress in bytes, the path of the file whose md5
 * matched, or the failure once the retries are spent.
 */
public interface DownloadCallback {
    void onProgress(long current, long total);

    void onSuccess(String path);

    void onFailure(String msg);
}
