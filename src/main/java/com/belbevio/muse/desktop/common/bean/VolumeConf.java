package com.belbevio.muse.desktop.common.bean;

/**
 * The volumes for public play and for ordered songs, and how each is switched.
 */
public class VolumeConf {
    public int pub_play_volume;
    public int pub_play_switch_volume_type;
    public int order_song_volume;
    public int order_song_switch_volume_type;
}
