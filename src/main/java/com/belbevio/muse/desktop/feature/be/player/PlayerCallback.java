package com.belbevio.muse.desktop.feature.be.player;

/** What a player reports after it is created: ready to take a source, or unable to play here. */
public interface PlayerCallback {
    /** The player is set up; the media can be bound now. */
    void onPlayerReady();

    /** The player can't be used on this box; the host switches to another player type. */
    void onPlayerFallback();
}
