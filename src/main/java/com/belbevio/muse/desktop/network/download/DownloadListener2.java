package com.belbevio.muse.desktop.network.download;

/**
 * Told how a FileDownloader download goes: the size once known, progress with the speed, and
 * how it ended.
 */
public interface DownloadListener2 {
    void onStart(long currentOffset, long totalLength);

    void onProgress(long currentOffset, long totalLength, String speed);

    void onCompleted(String path);

    void onCancel();

    void onError(String error);
}
