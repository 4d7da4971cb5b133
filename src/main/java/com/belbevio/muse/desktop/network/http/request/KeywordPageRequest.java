package com.belbevio.muse.desktop.network.http.request;


/**
 * One page of a list searched by keyword (and what kind of keyword): page_index from 1,
 * page_count items a page. The requests add their own filters.
 */
public abstract class KeywordPageRequest {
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

    /** Builds request R; B is the request's own builder, so that the calls chain. */
    public abstract static class PageBuilder<R extends KeywordPageRequest, B extends PageBuilder<R, B>> {
        protected final R request;

        protected PageBuilder(R request) {
            this.request = request;
        }

        protected void keyword(String keyword, int keywordType) {
            request.setKeyword(keyword);
            request.keyword_type = keywordType;
        }

        public B pageIndex(int pageIndex) {
            request.page_index = pageIndex;
            return self();
        }

        public B pageCount(int pageCount) {
            request.page_count = pageCount;
            return self();
        }

        public R create() {
            return request;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
