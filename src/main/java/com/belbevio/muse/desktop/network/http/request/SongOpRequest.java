package com.belbevio.muse.desktop.network.http.request;

/**
 * Reports what was done with a medium (op: a code of the operation).
 */
public class SongOpRequest {
    public String media_id;
    public int op;

    public SongOpRequest(String mediaId, int op) {
        this.media_id = mediaId;
        this.op = op;
    }
}
