package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/** Where the local media server keeps its songs, and how far its song database has synced. */
@Singleton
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
