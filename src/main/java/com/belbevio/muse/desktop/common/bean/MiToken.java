package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * An access token for the voice assistant service: expires_in is its lifetime in seconds, counted
 * from createDate, the local time it was received.
 */
public class MiToken {
    private String access_token;
    private long expires_in;
    private long createDate;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public long getExpiresInMillis() {
        return expires_in * 1000L;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(access_token);
    }
}
