package com.player.sc.interfaces;

/** One track of a player's media: its type (1 video, 2 audio, 4 subtitle) and its index there. */
public interface ITrackInfo {

    int getTrackType();

    int getTrackIndex();

    /** A one-line description of the track. */
    String getInfoInline();
}
