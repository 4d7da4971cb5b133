package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SingerSearchParams;


/**
 * One page of singers, filtered by keyword and singer type.
 */
public class SingerListRequest {
    private String keyword;
    public int keyword_type;
    public int singer_type;
    public int page_index;
    public int page_count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class Builder {
        private final SingerListRequest request = new SingerListRequest();

        public Builder searchParams(SingerSearchParams params) {
            request.keyword = params.keyword;
            request.keyword_type = params.keyword_type;
            request.singer_type = params.singer_type;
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

        public SingerListRequest create() {
            return request;
        }
    }
}
