package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.MarqueesResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The marquee texts that the local media server keeps for the room.
 */
@Singleton
public class MarqueeApi {
    private final MuseHttpClient api;

    @Inject
    public MarqueeApi(MuseHttpClient api) {
        this.api = api;
    }

    public Observable<MarqueesResponse> getMarquees() {
        return api.getMarquees();
    }
}
