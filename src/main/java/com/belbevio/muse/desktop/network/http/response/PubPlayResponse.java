package com.belbevio.muse.desktop.network.http.response;

/**
 * The public-play lists of the local media server.
 */
public class PubPlayResponse extends BaseResponse {
}
