package com.belbevio.muse.desktop.network.http.response;

/**
 * How many changes the song database sync has to apply.
 */
public class DbSyncInfoResponse extends BaseResponse {
    public int dbSyncCount;
}
