package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;

import javax.inject.Inject;

import io.reactivex.Observable;

/** What the local media server says about its disks: the main disk path and the song database sync. */
public class DiskPathService {
    private final MuseHttpClient api;

    @Inject
    public DiskPathService(MuseHttpClient api) {
        this.api = api;
    }

    public Observable<DiskPathResponse> getDiskPath() {
        return api.getDiskPaths();
    }

    public Observable<DbSyncInfoResponse> getDbSyncInfo() {
        return api.getDbSyncInfo();
    }
}
