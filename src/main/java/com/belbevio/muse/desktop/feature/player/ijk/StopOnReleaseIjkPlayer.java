/*
 * Keeps DualTrackIjkPlayer's behaviour, but on release it resets and stops all three players
 * instead of releasing them, and it sets the global PlayerFlag.stopOnRelease when constructed.
 */
package com.belbevio.muse.desktop.feature.player.ijk;

import android.content.Context;
import timber.log.Timber;

/**
 * release 时只 reset 和 stop 各播放器, 不释放
 */
public class StopOnReleaseIjkPlayer extends DualTrackIjkPlayer {

    public StopOnReleaseIjkPlayer(Context context) {
        super(context);
        PlayerFlag.stopOnRelease = true;
    }

    @Override
    public void release() {
        try {
            disposeSubscription();
            // The players stay allocated, so a later initPlayer can reset leftPlayer and
            // rightPlayer.
            mainPlayer.reset();
            mainPlayer.stop();
            leftPlayer.reset();
            leftPlayer.stop();
            rightPlayer.reset();
            rightPlayer.stop();
            trackIndex = -1;
        } catch (Exception e) {
            Timber.w("release");
        }
    }
}
