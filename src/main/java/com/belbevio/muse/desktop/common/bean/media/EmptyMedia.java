package com.belbevio.muse.desktop.common.bean.media;

/**
 * Stands for "nothing to play" where a Media is expected.
 */
public class EmptyMedia extends Media {
    @Override
    public int getMediaType() {
        return TYPE_EMPTY;
    }

    @Override
    public String getMediaId() {
        return "";
    }

    @Override
    public String getMediaName() {
        return "";
    }
}
