package com.belbevio.muse.desktop.network.http.request;

/**
 * Sets automatic song removal: auto 1 on, 2 off, once the free space falls below mix_free_space
 * (GB).
 */
public class ConfigSongRemoveRequest {
    public int auto;
    public float mix_free_space;
}
