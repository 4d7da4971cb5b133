package com.belbevio.muse.desktop.feature.playback;

import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * A part of playback that follows the player: it hears full-screen changes (as a
 * PlaybackController.FullScreenListener) and the change to the next media. Both do nothing unless
 * overridden.
 */
public abstract class BaseFeature implements PlaybackController.FullScreenListener {
    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }

    public void onMediaChanged(Media nextMedia, boolean videoOn, boolean barrageOn) {
    }
}
