package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.Song;

/**
 * One song. needDownload is set on this side when the song is not on the box yet.
 */
public class SongResponse extends BaseResponse {
    private Song song;
    private transient boolean needDownload;

    public Song getSong() {
        return song;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }
}
