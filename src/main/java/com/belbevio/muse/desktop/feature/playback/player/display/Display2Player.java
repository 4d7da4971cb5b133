/*
 * Builds a DualTrackMediaPlayer that reports "setDisplay2" as its display method name and a pitch
 * range of five levels at a step of 0.06, and sets PlayerConfig.enabled on construction.
 */
package com.belbevio.muse.desktop.feature.playback.player.display;

import android.content.Context;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;
import com.belbevio.muse.desktop.feature.lsplayer.PlayerConfig;

public class Display2Player extends DualTrackMediaPlayer {
    public Display2Player(Context context) {
        super(context);
        // The flag is static, so once any instance is built it stays set for every other player
        // too.
        PlayerConfig.enabled = true;
    }

    @Override
    protected String getDisplayMethodName() {
        return "setDisplay2";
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
