package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;


/**
 * One page of the songs sung in the last recent_day days, filtered by keyword.
 */
public class SongClickRequest extends KeywordPageRequest {
    public int recent_day;

    public static class Builder extends KeywordPageRequest.PageBuilder<SongClickRequest, Builder> {
        public Builder() {
            super(new SongClickRequest());
        }

        public Builder searchParams(SongSearchParams params) {
            keyword(params.keyword, params.keyword_type);
            request.recent_day = params.getRecentDay();
            return this;
        }
    }
}
