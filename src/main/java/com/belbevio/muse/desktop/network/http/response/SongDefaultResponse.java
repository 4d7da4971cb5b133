package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;


import java.util.List;

/**
 * The songs played when nothing is ordered.
 */
public class SongDefaultResponse extends BaseResponse {
    public List<Song> list;
}
