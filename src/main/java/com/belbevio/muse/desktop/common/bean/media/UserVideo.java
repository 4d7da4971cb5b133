package com.belbevio.muse.desktop.common.bean.media;

/**
 * A video a user recorded and uploaded.
 */
public class UserVideo extends UserMadeMedia {
    @Override
    public int getMediaType() {
        return TYPE_USER_VIDEO;
    }
}
