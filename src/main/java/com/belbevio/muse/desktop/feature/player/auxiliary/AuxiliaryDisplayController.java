/*
 * Configures the shared dual-track player for the auxiliary display with a maximum pitch level of
 * 5, a pitch step of 0.06 and the display method name setAuxiliaryDisplay, and turns off the
 * static PlayerState.defaultPlayerEnabled flag when constructed.
 */
package com.belbevio.muse.desktop.feature.player.auxiliary;

import android.content.Context;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;
import com.belbevio.muse.desktop.feature.player.ls.PlayerState;

public class AuxiliaryDisplayController extends DualTrackMediaPlayer {
    public AuxiliaryDisplayController(Context context) {
        super(context);
        PlayerState.defaultPlayerEnabled = false;
    }

    @Override
    public int getMaxPitchLevel() {
        return 5;
    }

    @Override
    public float getPitchStep() {
        return 0.06f;
    }
    @Override
    protected String getDisplayMethodName() {
        return "setAuxiliaryDisplay";
    }

}
