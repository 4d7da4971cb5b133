package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of the songs sung in the last recent_day days, filtered by keyword.
 */
public class SongClickRequest {
    private String keyword;
    public int keyword_type;
    public int recent_day;
    public int page_index;
    public int page_count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class Builder {
        private final SongClickRequest request = new SongClickRequest();

        public Builder searchParams(SongSearchParams params) {
            request.keyword = params.keyword;
            request.keyword_type = params.keyword_type;
            request.recent_day = params.getRecentDay();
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

        public SongClickRequest create() {
            return request;
        }
    }
}
