package com.belbevio.muse.desktop.network.http.response;

/**
 * The adverts of a playlist.
 */
public class GetPlaylistAdvertResponse extends BaseResponse {
}
