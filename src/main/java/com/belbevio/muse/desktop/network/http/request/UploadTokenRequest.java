package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for an upload token for the file store; is_private 1 asks for a private bucket.
 */
public class UploadTokenRequest {
    public int is_private;

    public void setIsPrivate(int isPrivate) {
        this.is_private = isPrivate;
    }
}
