package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of a song search: keyword (and what kind of keyword), playlist, search type and the
 * page (page_index from 1, page_count songs a page).
 */
public class SongListRequest {
    private String keyword;
    public int keyword_type;
    public String playlist_id;
    public int search_type;
    public int page_index;
    public int page_count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class Builder {
        private final SongListRequest request = new SongListRequest();

        public Builder searchParams(SongSearchParams params) {
            request.keyword = params.keyword;
            request.keyword_type = params.keyword_type;
            request.playlist_id = params.playlist_id;
            request.search_type = params.search_type;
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

        public SongListRequest create() {
            return request;
        }
    }
}
