package com.belbevio.muse.desktop.ui.ott.main;

import android.media.AudioRecord;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.scoring.SingerSimilar;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.muse.record.RecordEngine;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.score.ScoreConfig;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.audio.ScoreAudio;
import com.belbevio.score.listener.SimilarResultListener;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.score.model.SongRecord;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The main screen's side of scoring, recording and sharing: it starts the microphone, applies the
 * stored score mode, and takes what the score engine, the singer similarity and the score report
 * tell, on the main thread: the live score and pitches go to the video screen, the final score to
 * its result view with its sounds and to the cloud, whose answer names the share record of the
 * song's recording; a similar singer shows in the main screen's dialog.
 */
public class ScoreActions implements SimilarResultListener, SongScoreManager.FinishListener {
    /** How long the microphone has to start before the recorder check reports. */
    private static final long RECORDER_CHECK_MS = 1000;

    private final SingerSimilar singerSimilar;
    private final SongScoreManager songScore;
    private final SongRecordManager songRecord;
    private final PlayerSelector playerSelector;
    private PlaybackController playback;
    private VideoController video;
    private OttMainFragment main;

    @Inject
    public ScoreActions(SingerSimilar singerSimilar, SongScoreManager songScore, SongRecordManager songRecord,
                        PlayerSelector playerSelector) {
        this.singerSimilar = singerSimilar;
        this.songScore = songScore;
        this.songRecord = songRecord;
        this.playerSelector = playerSelector;
    }

    /** Joins the main screen once its video screen is set up. */
    public void start(OttMainFragment main) {
        this.main = main;
        playback = main.playbackController;
        video = main.videoHolder.get();
        ScoreAudio.getInstance().init(main.requireContext());
        // The microphone: its sound goes to the score input, the sound detector and the recordings.
        RecordEngine.getInstance().init(main.requireActivity(), AppConfig.config.audio.ctrlMode, false);
        ScoreManager.getInstance().setListener(this);
        singerSimilar.setListener(this);
        songScore.setFinishListener(this);
        applyScoreMode(main.getViewModel(SettingViewModel.class));
        // The recorder check: recording is supported where the microphone is read.
        Observable.timer(RECORDER_CHECK_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> playerSelector.setReady(
                        RecordEngine.getInstance().getState() == AudioRecord.RECORDSTATE_RECORDING), Timber::w);
    }

    /** The stored score mode, as the settings apply it: 0 and 1 score (1 with the pro score), 2 does not. */
    private static void applyScoreMode(SettingViewModel settings) {
        switch (settings.getScoreMode()) {
            case 0:
                settings.setScoreEnabled(true);
                ScoreConfig.proScoreEnabled = false;
                break;
            case 1:
                settings.setScoreEnabled(true);
                ScoreConfig.proScoreEnabled = true;
                break;
            default:
                break;
        }
    }

    private static void onMain(Runnable action) {
        AndroidSchedulers.mainThread().scheduleDirect(action);
    }

    @Override
    public void onShowScore(MidiSong midiSong) {
        onMain(() -> {
            playback.resetScore();
            playback.setMidiSong(midiSong);
            playback.setScoreShown(true);
        });
    }

    @Override
    public void onHideScore() {
        onMain(() -> {
            singerSimilar.stop();
            playback.setScoreShown(false);
        });
    }

    @Override
    public void onMaxScoreLoaded(MidiSong midiSong, int maxScore) {
        onMain(() -> {
            playback.setScoreLevel(maxScore);
            if (playback.getPlayingMedia() != null) {
                singerSimilar.start(playback.getPlayingMedia(), maxScore);
            }
        });
    }

    @Override
    public void onPitch(PitchPoint pitchPoint, MidiSong judgedSong) {
        onMain(() -> playback.setScoreCallbacks(pitchPoint, judgedSong));
    }

    @Override
    public void onScoreUpdate(ScoreResult scoreResult) {
        int total = scoreResult.hitNotes;
        int live = scoreResult.scorePercent;
        onMain(() -> {
            playback.setScoreCallback(scoreResult);
            singerSimilar.addLiveScore(total, live);
        });
    }

    /** The song's final score: its result view and sounds, and the report to the cloud when asked. */
    @Override
    public void onStopScore(ScoreResult scoreResult, boolean needReport) {
        SongRecord record = ScoreManager.getInstance().buildScoreResult();
        onMain(() -> {
            singerSimilar.stop();
            playback.setScoreCallback(scoreResult);
            if (needReport) {
                video.setSongRecord(record);
                ScoreAudio.getInstance().onScoreResult(scoreResult.accuracy >= 0.9f, scoreResult.accuracy >= 0.6f);
                songScore.reportSongScore(record);
            }
        });
    }

    @Override
    public void onSingerSimilar(SingerSimilarResult result) {
        onMain(() -> main.mainView.onOrderAdded(result));
    }

    /** The cloud kept the score: its share record goes with the song's recording. */
    @Override
    public void onFinish(SongRecord record) {
        RecordItem item = new RecordItem(record.id, record.title, record.timestamp);
        item.deviceRecordId = record.lyricPath;
        item.qrcode = record.lyric;
        songRecord.updateRecordParams(item);
    }
}
