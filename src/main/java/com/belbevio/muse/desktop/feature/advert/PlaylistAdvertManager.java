package com.belbevio.muse.desktop.feature.advert;

import com.belbevio.muse.desktop.common.bean.PlaylistAdvert;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertRequest;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The playlists advertised at the top of the song lists. They come from the local media server
 * and are fetched again once they are older than ten minutes; each list shown takes the next one
 * in turn. It also keeps whether the box's VIP time is valid, which decides how an advertised
 * playlist opens.
 */
@Singleton
public class PlaylistAdvertManager {
    private static final long EXPIRE_MS = 10 * 60 * 1000;

    private final MuseHttpClient httpClient;
    private final List<PlaylistAdvert> adverts = new ArrayList<>();
    private int index = 0;
    private long fetchedAt = 0;
    private Disposable fetching;
    private volatile boolean vipValid = false;

    @Inject
    public PlaylistAdvertManager(MuseHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setVip(boolean vipValid) {
        this.vipValid = vipValid;
    }

    public boolean getVipValid() {
        return vipValid;
    }

    public void refreshIfExpired() {
        if (System.currentTimeMillis() - fetchedAt < EXPIRE_MS
                || (fetching != null && !fetching.isDisposed())) {
            return;
        }
        fetching = httpClient.getPlaylistAdvert(new GetPlaylistAdvertRequest())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onAdverts, Timber::d);
    }

    private synchronized void onAdverts(GetPlaylistAdvertResponse response) {
        if (!response.isOK()) {
            return;
        }
        fetchedAt = System.currentTimeMillis();
        adverts.clear();
        if (response.list != null) {
            adverts.addAll(response.list);
        }
        index = 0;
    }

    /** The next advert in turn, or null with none. */
    public synchronized PlaylistAdvert nextAdvert() {
        if (adverts.isEmpty()) {
            return null;
        }
        if (index >= adverts.size()) {
            index = 0;
        }
        return adverts.get(index++);
    }
}
