package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Playlist;


import java.util.ArrayList;
import java.util.List;

/**
 * One page of playlists and the total number of matches.
 */
public class PlaylistResponse extends BaseResponse {
    private List<Playlist> list = new ArrayList<>();
    private int total;

    public List<Playlist> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
