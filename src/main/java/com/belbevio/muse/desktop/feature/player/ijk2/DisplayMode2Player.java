/*
 * Configures a DualTrackMediaPlayer variant: its constructor turns off the static
 * VlcConfig.enabled flag, and it reports display method name "setDisplay2", five pitch levels and
 * a 0.06 pitch step.
 */
package com.belbevio.muse.desktop.feature.player.ijk2;

import android.content.Context;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;

public class DisplayMode2Player extends DualTrackMediaPlayer {
    public DisplayMode2Player(Context context) {
        super(context);

        VlcConfig.enabled = false;
    }

    @Override
    protected String getDisplayMethodName(){
        return "setDisplay2";
    }

    @Override
    public int getMaxPitchLevel() {
        return 5;
    }

    @Override
    public float getPitchStep() {
        return 0.06f;
    }
}
