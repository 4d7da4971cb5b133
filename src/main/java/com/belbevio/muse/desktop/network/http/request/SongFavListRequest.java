/*
 * Builds favourite-song page requests from song search parameters; only the keyword and its type
 * are taken over, and every other field of the parameters is ignored.
 */
package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of the favourite songs, filtered by keyword.
 */
public class SongFavListRequest extends KeywordPageRequest {
    public static class Builder extends KeywordPageRequest.PageBuilder<SongFavListRequest, Builder> {
        public Builder() {
            super(new SongFavListRequest());
        }

        public Builder searchParams(SongSearchParams params) {
            keyword(params.keyword, params.keyword_type);
            return this;
        }
    }
}
