package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the adverts of a playlist.
 */
public class GetPlaylistAdvertRequest {
}
