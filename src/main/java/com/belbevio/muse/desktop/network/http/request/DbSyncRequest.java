package com.belbevio.muse.desktop.network.http.request;

/**
 * Starts a sync of the song database with the cloud, or, with cancel set to 1, stops the sync
 * that is running.
 */
public class DbSyncRequest {
    public int cancel;

    public DbSyncRequest() {
    }

    public DbSyncRequest(boolean cancel) {
        this.cancel = cancel ? 1 : 0;
    }
}
