package com.belbevio.muse.desktop.feature.upgrade.listener;

import com.belbevio.muse.desktop.common.bean.Pack;

/**
 * Told how UpgradeManager.checkUpgrade ended: the cloud offers a newer pack, there is nothing
 * newer, or the check failed.
 */
public interface CheckUpgradeCallback {
    void onUpgrade(Pack pack);

    void onNoUpgrade();

    void onUpgradeError(String errMsg);
}
