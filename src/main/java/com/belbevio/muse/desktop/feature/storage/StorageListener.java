package com.belbevio.muse.desktop.feature.storage;

import com.belbevio.muse.common.utils.device.StorageDevice;

import java.util.List;

/**
 * Told when external storage devices are mounted or removed.
 */
public interface StorageListener {
    void onStorageChanged(List<StorageDevice> devices);

    void onDeviceAdded(String path);

    void onDeviceRemoved(String path);
}
