/*
 * Builds singer page requests: the Builder makes a new request, and searchParams passes keyword
 * and keyword type to the inherited keyword method, then copies singer_type from the parameters.
 */
package com.belbevio.muse.desktop.network.http.request;

import com.belbevio.muse.desktop.common.bean.SingerSearchParams;


/**
 * One page of singers, filtered by keyword and singer type.
 */
public class SingerListRequest extends KeywordPageRequest {
    public int singer_type;

    public static class Builder extends KeywordPageRequest.PageBuilder<SingerListRequest, Builder> {
        public Builder() {
            super(new SingerListRequest());
        }

        public Builder searchParams(SingerSearchParams params) {
            keyword(params.keyword, params.keyword_type);
            request.singer_type = params.singer_type;
            return this;
        }
    }
}
