package com.belbevio.muse.desktop.network.http.response;

/**
 * Where a song can be downloaded from.
 */
public class GetSongUrlResponse extends BaseResponse {
    public String url;
}
