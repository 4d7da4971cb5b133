package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks where a user's medium is stored, by its id.
 */
public class UserMediaRequest {
    public String user_media_id;

    public UserMediaRequest(String userMediaId) {
        this.user_media_id = userMediaId;
    }
}
