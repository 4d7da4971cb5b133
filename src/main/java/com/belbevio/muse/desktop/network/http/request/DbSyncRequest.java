package com.belbevio.muse.desktop.network.http.request;

/**
 * Starts a sync of the song database with the cloud.
 */
public class DbSyncRequest {
}
