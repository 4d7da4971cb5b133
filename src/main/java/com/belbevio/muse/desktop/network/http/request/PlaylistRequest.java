/*
 * Built through Builder: searchParams copies keyword, keyword type and playlist type from
 * PlaylistSearchParams, and the inherited pageIndex, pageCount and create finish the request, all
 * on one mutable instance.
 */
package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.PlaylistSearchParams;


/**
 * One page of playlists, filtered by keyword and playlist type.
 */
public class PlaylistRequest extends KeywordPageRequest {
    public int type;

    public static class Builder extends KeywordPageRequest.PageBuilder<PlaylistRequest, Builder> {
        public Builder() {
            super(new PlaylistRequest());
        }

        /**
         * A null params throws NullPointerException; calling it again overwrites the earlier
         * values.
         */
        public Builder searchParams(PlaylistSearchParams params) {
            keyword(params.keyword, params.keyword_type);
            request.type = params.type;
            return this;
        }
    }
}
