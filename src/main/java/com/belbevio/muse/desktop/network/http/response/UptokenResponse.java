package com.belbevio.muse.desktop.network.http.response;

/**
 * A token for uploading to the file store.
 */
public class UptokenResponse extends BaseResponse {
    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
