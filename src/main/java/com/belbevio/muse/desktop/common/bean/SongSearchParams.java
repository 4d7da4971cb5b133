package com.belbevio.muse.desktop.common.bean;

/**
 * What a song search asks for. isFav searches the favourites and a recent_day of 0 or more the
 * songs sung in that many recent days; otherwise the whole catalogue is searched by keyword.
 */
public class SongSearchParams {
    public String keyword;
    /** 1 when the keyword is made of Latin letters (initials), 0 otherwise. */
    public int keyword_type;
    public String playlist_id;
    public boolean isFav;
    public int search_type;
    public int recent_day = -1;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setKeywordType(int keywordType) {
        this.keyword_type = keywordType;
    }

    public void setPlaylistId(String playlistId) {
        this.playlist_id = playlistId;
    }

    public int getRecentDay() {
        return recent_day;
    }
}
