/*
 * Builds song-search page requests: the Builder makes a new request, and searchParams hands
 * keyword and keyword type to the inherited keyword method, then copies playlist and search type.
 */
package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of a song search, filtered by keyword, playlist and search type.
 */
public class SongListRequest extends KeywordPageRequest {
    public String playlist_id;
    public int search_type;

    public static class Builder extends KeywordPageRequest.PageBuilder<SongListRequest, Builder> {
        public Builder() {
            super(new SongListRequest());
        }

        /**
         * The playlist id and search type are copied as they are, so a null playlist id stays
         * null.
         */
        public Builder searchParams(SongSearchParams params) {
            keyword(params.keyword, params.keyword_type);
            request.playlist_id = params.playlist_id;
            request.search_type = params.search_type;
            return this;
        }
    }
}
