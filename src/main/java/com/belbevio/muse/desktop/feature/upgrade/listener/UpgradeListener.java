package com.belbevio.muse.desktop.feature.upgrade.listener;

/**
 * Told how UpgradeManager.startUpgrade goes: the download's progress and retries, the apk ready to
 * install, a failure (download or install timeout), or a cancel.
 */
public interface UpgradeListener {
    void onProgress(long current, long total);

    void onRetry(int count);

    void onSuccess(String path);

    void onFailure(String msg);

    void onCancel();
}
