package com.belbevio.muse.desktop.feature.be.e.dualplayer;

/** Told once a player has applied a new pitch. */
public interface PitchListener {
    void onPitchSet();
}
