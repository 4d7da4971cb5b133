/*
 * Passes progress from releasing the bundled database files to the listener registered through the
 * service's binder; completion is only logged.
 */
package com.belbevio.muse.localserver;

import android.os.RemoteException;

import com.belbevio.muse.desktop.feature.localdata.DefaultFileReleaser;

import timber.log.Timber;

class MlsService$1 implements DefaultFileReleaser.ReleaseProgressListener {
    final MlsService service;

    MlsService$1(MlsService mlsService) {
        this.service = mlsService;
    }

    @Override
    public void onProgress(String progress) {
        Timber.d("MlsService releasePrefabFiles onProgress %s", progress);
        // Without a registered listener, progress is only logged.
        if (MlsService.getListener(this.service) != null) {
            try {
                MlsService.getListener(this.service).onProgress(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        Timber.d("MlsService releasePrefabFiles onComplete");
    }
}
