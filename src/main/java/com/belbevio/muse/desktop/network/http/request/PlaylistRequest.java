package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.PlaylistSearchParams;


/**
 * One page of playlists, filtered by keyword and playlist type.
 */
public class PlaylistRequest {
    private String keyword;
    public int keyword_type;
    public int type;
    public int page_index;
    public int page_count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class Builder {
        private final PlaylistRequest request = new PlaylistRequest();

        public Builder searchParams(PlaylistSearchParams params) {
            request.keyword = params.keyword;
            request.keyword_type = params.keyword_type;
            request.type = params.type;
            return this;
        }

        public Builder pageIndex(int pageIndex) {
            request.page_index = pageIndex;
            return this;
        }

        public Builder pageCount(int pageCount) {
            request.page_count = pageCount;
            return this;
        }

        public PlaylistRequest create() {
            return request;
        }
    }
}
