package com.belbevio.muse.desktop.network.http.response;

/**
 * The automatic song removal setting: auto is 1 when songs are removed automatically once the
 * free disk space falls below mix_free_space.
 */
public class ConfigSongRemoveResponse extends BaseResponse {
    public int auto;
    public float mix_free_space;
}
