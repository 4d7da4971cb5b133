package com.belbevio.muse.desktop.ui.video;

import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.score.model.SingerSimilarResult;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Lazy;

/**
 * The voice assistant's overlay on the video screen: the main screen's AI dialogs (the spoken
 * command, its result, the ordered songs) are repeated on the video through VideoController's tips.
 * While a dialog of the main screen covers the video (pauseOverlay) nothing new is shown; the
 * overlay picks up again with resumeOverlay.
 */
@Singleton
public class VideoPlayController {

    private final Lazy<VideoController> videoController;
    private boolean paused;
    private int inputChannel;
    private boolean offlineScore;

    @Inject
    public VideoPlayController(Lazy<VideoController> videoController) {
        this.videoController = videoController;
    }

    public void pauseOverlay() {
        paused = true;
    }

    public void resumeOverlay() {
        paused = false;
    }

    /** The assistant's guide is open over the video: the command tips are cleared. */
    public void onAiGuideShown() {
        onAiActionHidden();
        onAiOrderHidden();
    }

    public void onAiAction(String text) {
        if (!paused) {
            videoController.get().setHint(text);
        }
    }

    public void onAiActionText(String text) {
        if (!paused) {
            videoController.get().setTopTip(text);
        }
    }

    public void onAiResult(SingerSimilarResult result) {
        if (!paused) {
            videoController.get().setSingerSimilarResult(result);
        }
    }

    public void onAiActionHidden() {
        videoController.get().setHint("");
        videoController.get().setTopTip("");
    }

    public void onAiOrderTitle(String title) {
        if (!paused) {
            videoController.get().setHeaderTip(title);
        }
    }

    public void onAiOrderSongs(List<Song> songs, int current, int total, boolean hasMore) {
        if (!paused) {
            videoController.get().setSongList(songs, current, total, hasMore);
        }
    }

    public void onAiOrderText(String text) {
        if (!paused) {
            videoController.get().setMiddleTip(text);
        }
    }

    public void onAiOrderHidden() {
        videoController.get().setHeaderTip("");
        videoController.get().setMiddleTip("");
        videoController.get().setSongList(new ArrayList<>(), 0, 0, false);
    }

    /** How the video fills its window outside full screen (MuseVideoView's screen scale). */
    public void setVideoScale(int scale) {
        if (videoController.get().getVideoView() != null) {
            videoController.get().getVideoView().setScreenScale(scale);
        }
    }

    /** The audio input channel picked on the main screen (it is also saved in the settings). */
    public void setInputChannel(int channel) {
        this.inputChannel = channel;
    }

    public int getInputChannel() {
        return inputChannel;
    }

    /** Offline scoring (score mode 2): the video screen scores without the cloud. */
    public void setOfflineScore(boolean offlineScore) {
        this.offlineScore = offlineScore;
    }

    public boolean isOfflineScore() {
        return offlineScore;
    }
}
