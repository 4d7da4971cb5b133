package com.belbevio.muse.desktop.common.bean.media;

/**
 * A movie stored on the local media server. inner_movie_id is its id there.
 */
public class LocalMovie extends Media {
    public String id = "";
    public String name = "";
    public String inner_movie_id = "";

    @Override
    public int getMediaType() {
        return TYPE_MOVIE;
    }

    @Override
    public String getMediaId() {
        return id;
    }

    @Override
    public String getMediaName() {
        return name;
    }

    @Override
    public String getInnerMovieId() {
        return inner_movie_id;
    }
}
