/*
 * Wraps a single media server call, looking up one local movie by its id, as an Observable.
 */
package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.LocalMovieRequest;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/** The local media server's own movies. */
@Singleton
public class HttpStore {
    private final MuseHttpClient api;

    @Inject
    public HttpStore(MuseHttpClient api) {
        this.api = api;
    }

    /**
     * Each call builds a fresh request and sets only local_movie_id, passing the id as given, even
     * null.
     */
    public Observable<LocalMovieResponse> getLocalMovie(String id) {
        LocalMovieRequest request = new LocalMovieRequest();
        request.local_movie_id = id;
        return api.getLocalMovie(request);
    }
}
