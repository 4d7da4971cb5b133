package com.belbevio.muse.desktop.network.http.response;

/**
 * The local song database: when it was last synced (milliseconds).
 */
public class GetDbVersionResponse extends BaseResponse {
    private long last_sync_date;

    public long getLastSyncDate() {
        return last_sync_date;
    }
}
