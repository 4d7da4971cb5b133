package com.belbevio.muse.desktop.viewmodel;

import android.app.Application;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.ui.video.VideoController;

import dagger.Lazy;

/**
 * The song video as the main screen shows it: full screen or in its window on the home page, the
 * logo drawn over it, whether it loops and whether the room's playback is open to the user (a
 * video broadcast closes it while it runs). It follows the full-screen changes PlaybackController
 * reports, so switchScreen flips whatever state the video is in.
 */
public class PlayerScreenState {
    private final Application application;
    private final PlaybackController playbackController;
    private final Lazy<VideoController> videoController;
    private final VodController vodController;
    private boolean fullScreen;

    public PlayerScreenState(Application application, PlaybackController playbackController,
                             Lazy<VideoController> videoController, VodController vodController) {
        this.application = application;
        this.playbackController = playbackController;
        this.videoController = videoController;
        this.vodController = vodController;
        playbackController.addFullScreenListener(this::onFullScreenChanged);
    }

    private void onFullScreenChanged(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Back to the window; a video already there is left alone. */
    public void exitFullScreen() {
        if (fullScreen) {
            playbackController.setFullScreen(false);
        }
    }

    public void switchScreen() {
        playbackController.setFullScreen(!fullScreen);
    }

    /** The home page came to the front: the video goes back to its window there. */
    public void onHomeShown() {
        exitFullScreen();
    }

    /** The logo file drawn over the video; "" draws none. */
    public void setLogoPath(String logoPath) {
        videoController.get().setLogo(logoPath);
    }

    /** A skin is being loaded: the video says so until hideSkinLoading. */
    public void showSkinLoading() {
        videoController.get().setHint(application.getString(R.string.skin_loading));
    }

    public void hideSkinLoading() {
        videoController.get().setHint("");
    }

    public void setLoopEnabled(boolean enabled) {
        videoController.get().getVideoView().setLoop(enabled);
    }

    /** Closed, the room's playback is locked: a failing video is not retried in the meantime. */
    public void setPlaybackEnabled(boolean enabled) {
        if (enabled) {
            vodController.unlock();
        } else {
            vodController.lock();
        }
    }

    /** The video takes its screen (full or window) again after another one was put in it. */
    public void refreshPlayer() {
        playbackController.setFullScreen(fullScreen);
    }

    /** The views over the video go back to their first state. */
    public void refreshState() {
        videoController.get().resetMainView();
    }
}
