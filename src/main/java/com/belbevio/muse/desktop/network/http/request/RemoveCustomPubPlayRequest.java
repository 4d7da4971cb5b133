package com.belbevio.muse.desktop.network.http.request;

/**
 * Removes songs from the custom public-play list.
 */
public class RemoveCustomPubPlayRequest {
}
