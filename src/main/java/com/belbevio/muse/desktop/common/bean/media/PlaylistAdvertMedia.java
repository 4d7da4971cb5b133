package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.PlaylistAdvert;

/**
 * The row of a song list that advertises a playlist (media type TYPE_PLAYLIST_ADVERT): clicking
 * it loads the playlist's songs into the list.
 */
public class PlaylistAdvertMedia extends Song {
    public String playListAdvertId;
    public String playListAdvertName;

    public PlaylistAdvertMedia(PlaylistAdvert advert) {
        this.playListAdvertId = advert.getId();
        this.playListAdvertName = advert.getName();
    }

    @Override
    public int getMediaType() {
        return TYPE_PLAYLIST_ADVERT;
    }

    @Override
    public String getMediaName() {
        return playListAdvertName;
    }
}
