package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of the favourite songs, filtered by keyword.
 */
public class SongFavListRequest {
    private String keyword;
    public int keyword_type;
    public int page_index;
    public int page_count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class Builder {
        private final SongFavListRequest request = new SongFavListRequest();

        public Builder searchParams(SongSearchParams params) {
            request.keyword = params.keyword;
            request.keyword_type = params.keyword_type;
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

        public SongFavListRequest create() {
            return request;
        }
    }
}
