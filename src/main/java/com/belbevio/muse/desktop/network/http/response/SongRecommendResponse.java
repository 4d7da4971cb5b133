/*
 * Recommended songs sit in a public list that stays null until filled.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;


import java.util.List;

/**
 * The recommended songs.
 */
public class SongRecommendResponse extends BaseResponse {
    public List<Song> list;
}
