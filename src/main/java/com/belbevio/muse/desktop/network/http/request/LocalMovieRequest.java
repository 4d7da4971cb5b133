package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for one movie of the local media server.
 */
public class LocalMovieRequest {
    public String local_movie_id;
}
