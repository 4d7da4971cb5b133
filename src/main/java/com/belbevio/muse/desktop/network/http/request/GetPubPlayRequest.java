package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the songs of a public-play list.
 */
public class GetPubPlayRequest {
}
