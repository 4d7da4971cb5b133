/*
 * Builds one PlayerScreenState when the model is created and hands out that same object, so pages
 * sharing this model share its screen state.
 */
package com.belbevio.muse.desktop.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.ui.video.VideoController;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The main screen's state that its pages share: for now the song video's screen state.
 */
public class MainViewModel extends ViewModel {
    private final PlayerScreenState playerState;

    /**
     * Dagger's Lazy holds off building the VideoController until get() is first called on it.
     */
    @Inject
    public MainViewModel(Application application, PlaybackController playbackController,
                         Lazy<VideoController> videoController, VodController vodController) {
        playerState = new PlayerScreenState(application, playbackController, videoController, vodController);
    }

    /**
     * Returns the same instance on every call, never a copy.
     */
    public PlayerScreenState getPlayerState() {
        return playerState;
    }
}
