package com.belbevio.muse.desktop.network.http.response;

/**
 * The advert song of a playlist at a position.
 */
public class GetPlaylistAdvertSongResponse extends BaseResponse {
}
