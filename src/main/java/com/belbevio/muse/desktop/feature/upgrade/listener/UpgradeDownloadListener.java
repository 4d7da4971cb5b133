package com.belbevio.muse.desktop.feature.upgrade.listener;

/**
 * Told how UpgradeDownload fetches the new apk (whole or through a patch): progress in bytes, each
 * retry, the verified apk's path, a failure after the retries, or a cancel.
 */
public interface UpgradeDownloadListener {
    void onProgress(long current, long total);

    void onRetry(int count);

    void onSuccess(String path);

    void onFailure(String msg);

    void onCancel();
}
