/*
 * Configures the shared dual-track player for Display2 with a maximum pitch level of 5, a pitch
 * step of 0.06 and the display method name setDisplay2, adding no state of its own.
 */
package com.belbevio.muse.desktop.feature.player.display2;

import android.content.Context;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;

public class Display2Controller extends DualTrackMediaPlayer {
    public Display2Controller(Context context) {
        super(context);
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
        return "setDisplay2";
    }
}
