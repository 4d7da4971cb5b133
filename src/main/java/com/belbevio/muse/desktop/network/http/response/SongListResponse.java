package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of songs, the total number of matches and, for keyboard searches, the characters that
 * can follow the typed ones.
 */
public class SongListResponse extends BaseResponse {
    public List<Song> list = new ArrayList<>();
    private int total;
    private List<String> chars = new ArrayList<>();

    public List<Song> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public List<String> getChars() {
        if (chars == null) {
            chars = new ArrayList<>();
        }
        return chars;
    }
}
