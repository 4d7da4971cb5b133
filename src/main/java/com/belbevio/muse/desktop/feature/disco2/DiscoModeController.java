/*
 * Decides whether a disco presentation applies to the media now playing and drives the video
 * surface and control bar to match. Disco applies only when the config repository reports the
 * feature on and the playing media is a song whose tags contain "disco". The constructor registers
 * this feature with the playback controller as a full-screen listener. After that, onMediaChanged
 * enables the control bar or hides the surface and disables the bar, while the other public
 * methods show or hide these views directly.
 */
package com.belbevio.muse.desktop.feature.disco2;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.BaseFeature;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.ui.video.VideoController;

import java.util.List;

@Singleton
public class DiscoModeController extends BaseFeature {
    @Inject
    SysConfigRepository playbackState;
    @Inject
    VideoController videoView;
    @Inject
    DiscoControlBar controlBar;
    @Inject
    PlaybackController mediaHost;

    /**
     * Per JSR-330, constructor injection runs before field injection, so mediaHost is set here for
     * the listener registration and is assigned again when fields are injected.
     */
    @Inject
    public DiscoModeController(PlaybackController mctl) {
        mediaHost = mctl;
        mediaHost.addFullScreenListener(this);
    }


    public void startDiscoIfNeeded() {
        // Does nothing unless both the feature flag and the disco tag check pass.
        if (canUseDisco()) videoView.onSongEnd();
    }

    public void pauseVideo() {
        videoView.hideSurface();
    }

    public void onVideoPlayingChanged(boolean playing) {
        if (playing) {
            videoView.showSurface();
        } else {
            videoView.hideSurface();
        }
    }

    public void setDiscoVisible(boolean show) {
        controlBar.setVisible(show);
    }

    @Override
    public void onMediaChanged(Media nextMedia, boolean videoOn, boolean barrageOn) {
        if (canUseDisco()) {
            controlBar.setEnabled(true);
        } else {
            // The surface is hidden only on the non-disco branch; on the disco branch its
            // visibility is left as it was.
            videoView.hideSurface();
            controlBar.setEnabled(false);
        }
    }

    private boolean canUseDisco() {
        return playbackState.isFeatureOn() && isCurrentMediaDisco();
    }

    private boolean isCurrentMediaDisco() {
        return isDiscoSong(mediaHost.getPlayingMedia());
    }

    /**
     * Null or non-song media gives false, and the cast to Song is reached only after isSong() is
     * true. Tags are matched exactly and case-sensitively, so "Disco" does not count, and a null
     * tag list gives false.
     */
    private boolean isDiscoSong(Media item) {
        if (item != null && item.isSong()) {
            List<String> tags = ((Song) item).tags;
            return tags != null && tags.contains("disco");
        }
        return false;
    }
}
