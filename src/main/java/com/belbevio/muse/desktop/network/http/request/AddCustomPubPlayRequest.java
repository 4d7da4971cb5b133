package com.belbevio.muse.desktop.network.http.request;

/**
 * Adds songs to the custom public-play list.
 */
public class AddCustomPubPlayRequest {
}
