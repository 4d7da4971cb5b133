package com.belbevio.muse.desktop.network.http.request;

/**
 * Starts a search of the disks for songs.
 */
public class DiskSearchRequest {
}
