package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.LocalMovie;

/**
 * One movie of the local media server.
 */
public class LocalMovieResponse extends BaseResponse {
    private LocalMovie local_movie;

    public LocalMovie getLocalMovie() {
        return local_movie;
    }
}
