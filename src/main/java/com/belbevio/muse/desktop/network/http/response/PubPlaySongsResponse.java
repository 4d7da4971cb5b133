/*
 * The public song list has no default value, so both the field and getList may give null.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;


import java.util.List;

/**
 * The songs of a public-play list.
 */
public class PubPlaySongsResponse extends BaseResponse {
    public List<Song> list;

    public List<Song> getList() {
        return list;
    }
}
