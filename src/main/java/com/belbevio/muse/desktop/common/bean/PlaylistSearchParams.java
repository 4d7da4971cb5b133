package com.belbevio.muse.desktop.common.bean;

/**
 * What a playlist list shows: playlists matching keyword (of keyword_type) and of type.
 */
public class PlaylistSearchParams {
    public String keyword;
    public int keyword_type;
    public int type;
}
