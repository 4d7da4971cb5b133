package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.AddCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.GetPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.RemoveCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.CustomPubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlaySongsResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * Public play on the local media server: the songs played while nobody has ordered anything, and
 * the box's own custom list of them.
 */
@Singleton
public class ConfigStore {
    private final MuseHttpClient api;

    @Inject
    public ConfigStore(MuseHttpClient api) {
        this.api = api;
    }

    /** Up to count public-play songs of the given play type. */
    public Observable<PubPlaySongsResponse> fetchPubPlaySongs(int playType, int count) {
        return api.getPubPlaySongs(new GetPubPlayRequest(playType, count));
    }

    public Observable<CustomPubPlayResponse> getAllCustomPubPlay() {
        return api.getAllCustomPubPlay();
    }

    public Observable<BaseResponse> addCustomPubPlay(String songId) {
        return api.addCustomPubPlay(new AddCustomPubPlayRequest(songId));
    }

    public Observable<BaseResponse> removeCustomPubPlay(String id) {
        return api.removeCustomPubPlay(new RemoveCustomPubPlayRequest(id));
    }
}
