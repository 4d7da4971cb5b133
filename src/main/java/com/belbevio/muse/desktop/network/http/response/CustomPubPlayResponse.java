package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;


import java.util.List;

/**
 * The songs of the custom public-play list.
 */
public class CustomPubPlayResponse extends BaseResponse {
    public List<Song> list;

    public List<Song> getList() {
        return list;
    }
}
