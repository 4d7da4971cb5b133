/*
 * Listens to storage changes for MlsService and hands each new device list to the service; that
 * call starts the server once. Single device additions and removals are ignored.
 */
package com.belbevio.muse.localserver;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.feature.storage.StorageListener;

import java.util.List;

import timber.log.Timber;

class MlsService$2 implements StorageListener {
    final MlsService service;

    MlsService$2(MlsService mlsService) {
        this.service = mlsService;
    }

    @Override
    public void onDeviceAdded(String path) {
    }

    @Override
    public void onDeviceRemoved(String path) {
    }

    /**
     * Any storage change counts as all devices being mounted, so the first one starts the server
     * with the list it brings.
     */
    @Override
    public void onStorageChanged(List<StorageDevice> devices) {
        Timber.d("onAllDevicesMounted");
        MlsService.onAllDevicesMounted(this.service, devices);
    }
}
