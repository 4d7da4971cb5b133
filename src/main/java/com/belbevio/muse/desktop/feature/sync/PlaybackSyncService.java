package com.belbevio.muse.desktop.feature.sync;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.DbSyncRequest;
import com.belbevio.muse.desktop.network.http.request.DiskSearchRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.DbVcCheckResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The song database's sync with the cloud, run by the local media server: its state, starting a
 * sync, the database upgrade and the version check. While started it asks for the sync state every
 * few seconds, so the server's progress posts keep coming.
 */
@Singleton
public class PlaybackSyncService {
    private static final long POLL_SECONDS = 5;

    private final MuseHttpClient httpClient;
    private Disposable polling;

    @Inject
    public PlaybackSyncService(MuseHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public Observable<BaseResponse> fetchStatus() {
        return httpClient.getDbSyncInfo().map(response -> (BaseResponse) response);
    }

    public void start() {
        stop();
        polling = Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(tick -> fetchStatus())
                .subscribe(response -> Timber.v("db sync state %b", response.isOK()), Timber::d);
    }

    public void stop() {
        if (polling != null && !polling.isDisposed()) {
            polling.dispose();
        }
        polling = null;
    }

    /**
     * Starts a sync. The server syncs the whole database whatever mode the room is in and whatever
     * songs it already has, so the two arguments are only logged.
     */
    public Observable<BaseResponse> requestUpdate(boolean musicMode, List<String> skipIds) {
        Timber.v("db sync requested, music mode %b, %d songs skipped", musicMode,
                skipIds == null ? 0 : skipIds.size());
        return httpClient.dbSync(new DbSyncRequest());
    }

    /** Stops the sync that is running; the server then reports the sync's end as cancelled. */
    public Observable<BaseResponse> cancelSync() {
        return httpClient.dbSync(new DbSyncRequest(true));
    }

    /** Upgrades the song database to the version the cloud offers. */
    public Observable<BaseResponse> fetchReport() {
        return httpClient.upgradeDB();
    }

    /**
     * Starts the server's search of the disks for song files; its progress comes back as disk
     * search updates. The server searches every mounted disk, so the paths are only logged.
     */
    public Observable<BaseResponse> searchDisks(boolean resume, List<String> mountPaths) {
        Timber.v("disk search requested, resume %b, paths %s", resume, mountPaths);
        return httpClient.diskSearch(new DiskSearchRequest());
    }

    public Observable<DbVcCheckResponse> checkDbVc() {
        return httpClient.checkDbVersion();
    }
}
