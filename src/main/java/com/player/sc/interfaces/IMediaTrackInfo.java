package com.player.sc.interfaces;

/** A track of the media as the media describes it: its type (0 audio, 1 video, 2 text) and codec. */
public class IMediaTrackInfo {
    public final int type;
    public final String codec;

    public IMediaTrackInfo(int type, String codec) {
        this.type = type;
        this.codec = codec;
    }
}
