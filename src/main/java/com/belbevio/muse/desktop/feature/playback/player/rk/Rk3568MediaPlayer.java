package com.belbevio.muse.desktop.feature.playback.player.rk;

import android.content.Context;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;

/**
 * The RK3568 boxes' player: the platform MediaPlayer with the song's audio tracks beside its
 * video, drawing through the plain setDisplay.
 */
public class Rk3568MediaPlayer extends DualTrackMediaPlayer {

    public Rk3568MediaPlayer(Context context) {
        super(context);
    }

    @Override
    protected String getDisplayMethodName() {
        return "setDisplay";
    }

    @Override
    public int getMaxPitchLevel() {
        return 5;
    }

    @Override
    public float getPitchStep() {
        return .06F;
    }
}
