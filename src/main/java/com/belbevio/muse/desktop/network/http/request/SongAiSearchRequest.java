package com.belbevio.muse.desktop.network.http.request;

/**
 * A voice search: song and singer names (or a third-party id), the search type and the page.
 */
public class SongAiSearchRequest {
    public String tid;
    public String singer_name;
    public String song_name;
    public int search_type;
    public int page_index;
    public int page_count;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSingerName(String singerName) {
        this.singer_name = singerName;
    }

    public void setSongName(String songName) {
        this.song_name = songName;
    }

    public void setSearchType(int searchType) {
        this.search_type = searchType;
    }

    public void setPageIndex(int pageIndex) {
        this.page_index = pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.page_count = pageCount;
    }
}
