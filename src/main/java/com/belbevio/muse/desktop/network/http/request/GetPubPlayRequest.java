package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the songs of a public-play list.
 */
public class GetPubPlayRequest {
    /** The play type set on the box (AppDatabase2's pub play setting). */
    public int type;
    public int count;

    public GetPubPlayRequest(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
