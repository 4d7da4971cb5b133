package com.belbevio.muse.desktop.common.bean;

/**
 * Whether public play and ordered songs start with the original vocal or the accompaniment, and
 * how each is switched.
 */
public class OriginAccompConf {
    public int pub_play_origin_accomp;
    public int pub_play_switch_origin_accomp_type;
    public int order_song_origin_accomp;
    public int order_song_switch_origin_accomp_type;
}
