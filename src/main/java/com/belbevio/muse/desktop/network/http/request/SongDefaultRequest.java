package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the songs played when nothing is ordered.
 */
public class SongDefaultRequest {
}
