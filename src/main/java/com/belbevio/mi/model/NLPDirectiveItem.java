package com.belbevio.mi.model;

import android.text.TextUtils;

/** A piece of a directive: the media to play. */
public class NLPDirectiveItem {
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mediaUrl);
    }
}
