/*
 * Coordinates singing scoring for one song at a time. startRate parses the song's MIDI into a
 * MidiSong, hands the same source to ScoreComputer on a background thread, and prepares a
 * PitchTracker with the song's pitch range and duration. During rating, onProgress supplies the
 * playback position and submitSample supplies detected pitches. Each pitch is stamped with that
 * position minus a buffer offset and fed to the tracker, the computer and a second MidiSong of
 * judged notes. ScoreComputer reports back only through the listener installed by init, which
 * fills the shared ScoreResult and forwards it to the SimilarResultListener. startDataService must
 * precede startRate.
 */
package com.belbevio.score;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.score.compute.ScoreComputer;
import com.belbevio.score.compute.ScoreListener;
import com.belbevio.score.listener.SimilarResultListener;
import com.belbevio.score.midi.MidiFileReader;
import com.belbevio.score.midi.MidiManager;
import com.belbevio.score.midi.PitchTracker;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.Note;
import com.belbevio.score.model.PitchCallback;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SongRecord;
import util.log.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScoreManager {
    private static ScoreManager instance;

    public static ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    /**
     * Gate set by startDataService and cleared by stop; startRate and onProgress do nothing while
     * it is false.
     */
    private boolean serviceRunning = false;
    /**
     * Set by a successful startRate and cleared only inside the onStopScore callback;
     * submitSample, onProgress and onScoreUpdate ignore input while it is false.
     */
    private boolean ratingActive = false;
    /**
     * Upload choice recorded by stopRate and handed to the result listener's onStopScore.
     */
    private boolean needReport = false;

    private final int sampleRate = new AudioConfig().getSampleRate();
    private final int bufferSize = 512;
    /**
     * Integer division: at 44100 Hz, 512 / 44100 is 0, so the offset is 10; the first term
     * contributes only when the rate is at most 512.
     */
    private final int bufferOffset = bufferSize / sampleRate + 10;
    private final PitchTracker processor;
    private ScoreResult scoreResult;
    /**
     * midiSong is the parsed target, nulled by stop and stopRate; judgedSong collects notes built
     * from submitted pitches and is recreated on every resetState.
     */
    private MidiSong midiSong, judgedSong;
    private final Gson gson;

    private SimilarResultListener resultListener;
    private PitchCallback currentTask;
    /**
     * Most recent position from onProgress; it is compared with note start and end times in
     * flushScores, and a smaller new value counts as a rewind.
     */
    private long lastPosition;

    public void init() {
        Logger2.debug("ScoreManager init");
        registerScoreListener();
    }

    public void setListener(SimilarResultListener listener) {
        resultListener = listener;
    }

    public ScoreManager() {
        Logger2.debug("ScoreManager sampleRate: %s, bufferSize: %s, bufferOffsetTime: %s",
                sampleRate, bufferSize, bufferOffset);
        processor = new PitchTracker();
        gson = new Gson();
        // Frame parameters reach the computer once, at construction, using the fixed 512 buffer.
        ScoreComputer.getInstance().setFrameParams(sampleRate, bufferSize);
    }

    public void startDataService() {
        Logger2.debug("ScoreManager startDataService");
        serviceRunning = true;
    }

    public void stop() {
        Logger2.debug("ScoreManager stop");
        serviceRunning = false;
        midiSong = null;
        processor.stop();
        resetState();
    }

    public void startRate(String songId, String songName, long timestamp, String artist, String poster, String chart, byte[] binary) {
        PitchCallback request = new PitchCallback(songId, songName,
                timestamp, artist, poster, chart, binary);
        startRate(request);
    }

    public void startRate(PitchCallback task) {
        if (!serviceRunning) {
            return;
        }
        // Cleared before validation, so a rejected task leaves no current task and a later
        // onStopScore aborts and drops the rating flag.
        currentTask = null;
        if (task == null || !task.isValid()) {
            Logger2.debug("ScoreManager invalid score task");
            return;
        }
        Logger2.debug("ScoreManager startRate：%s", task.getSongName());
        // A repeated request for the song already loaded keeps the current rating.
        if (midiSong != null && midiSong.isSameSong(task.getSongId())) {
            Logger2.debug("ScoreManager songId: %s is rating now", task.getSongId());
            currentTask = task;
            return;
        }
        Logger2.debug("ScoreManager startRate: %s", task.getSongName());

        // A file path takes priority over in-memory bytes; computeScore makes the same choice, so
        // both parsers read one source.
        if (task.hasMidiPath()) {
            midiSong = MidiManager.parseMidiFile(task.getMidiPath());
        } else {
            midiSong = MidiManager.parseMidiStream(task.getMidiData());
        }
        // An empty song only hides the score view and returns; currentTask stays null,
        // ratingActive is untouched and midiSong keeps the empty song.
        if (midiSong.isEmpty()) {
            if (resultListener != null) {
                resultListener.onHideScore();
            }
            return;
        }
        ratingActive = true;
        currentTask = task;
        if (scoreResult == null) {
            scoreResult = new ScoreResult();
        }
        // The reset runs before the metadata writes, so the values written afterwards survive
        // whatever ScoreResult.reset clears.
        resetState();
        scoreResult.songTitle = task.getSongId();
        scoreResult.artist = task.getSongName();
        scoreResult.timestamp = task.getTimestamp();
        scoreResult.chartPath = task.getChartPath();
        scoreResult.coverPath = task.getCoverPath();
        scoreResult.remark = task.getRemark();
        midiSong.setSongId(task.getSongId());
        // loadMidi runs on a new thread, so this method continues without waiting for the computer
        // to finish loading.
        computeScoreAsync(task);
        processor.prepare(
                midiSong.getMinPitch(),
                midiSong.getMaxPitch(),
                midiSong.getDuration());
        if (resultListener != null) {
            resultListener.onShowScore(midiSong);
        }
    }

    /**
     * With no active rating, it only hides the score. Otherwise it records the upload choice,
     * nulls midiSong so later samples are dropped, and ends the song on a background thread.
     * ratingActive stays true until onStopScore clears it.
     */
    public void stopRate(boolean upload) {
        Logger2.debug("ScoreManager stopRate needReport: %s", upload);
        if (!ratingActive) {
            Logger2.debug("ScoreManager stopRate onHideScore");
            if (resultListener != null) {
                resultListener.onHideScore();
            }
            return;
        }
        needReport = upload;
        midiSong = null;
        stopComputeAsync();
    }

    /**
     * Shared by stop and startRate: it clears tracker state, starts an empty judged song and
     * rewinds the position to 0.
     */
    private void resetState() {
        processor.reset();
        judgedSong = new MidiSong();
        lastPosition = 0;
        if (scoreResult != null) {
            scoreResult.reset();
        }
    }

    public boolean isRating() {
        return ratingActive;
    }


    public void computeScoreAsync(PitchCallback task) {
        new Thread(() -> computeScore(task), "ComputeScore").start();
    }

    private static void computeScore(PitchCallback task) {
        try {
            if (task.hasMidiPath()) {
                ScoreComputer.getInstance().loadMidi(task.getSongId(), task.getMidiPath());
            } else {
                ScoreComputer.getInstance().loadMidi(task.getSongId(), task.getMidiData());
            }
        } catch (Exception ex) {
            Logger2.error(ex, "ScoreManager startComputeScore error");
        }
    }

    /**
     * Each pitch is timed at the last reported position minus bufferOffset, clamped at 0. With an
     * offset of 10, position 5 gives 0 and position 1000 gives 990.
     */
    public void submitSample(int pitch) {
        if (!ratingActive || midiSong == null) {
            return;
        }
        int adjustedTime = (int) (lastPosition - bufferOffset);
        PitchPoint data = new PitchPoint(
                pitch,
                Math.max(0, adjustedTime)
        );
        processor.addPitch(pitch);
        ScoreComputer.getInstance().onProgress(data);
        if (judgedSong != null) {
            MidiManager.applyResult(judgedSong, data);
        }
        if (resultListener != null) {
            resultListener.onPitch(data, judgedSong);
        }
    }

    public void stopComputeAsync() {
        new Thread(() -> stopCompute()).start();
    }

    private static void stopCompute() {
        try {
            ScoreComputer.getInstance().endSong();
        } catch (Exception ex) {
            Logger2.error(ex, "ScoreManager stopComputeScore error");
        }
    }

    public void onProgress(long newProgress) {
        // Negative positions are ignored outright.
        if (!serviceRunning || !ratingActive || newProgress < 0) {
            return;
        }
        if (newProgress < lastPosition) {//回退
            // A rewind trims judged notes lying past the new position, so the judged song matches
            // the range being replayed.
            flushScores(newProgress);
        }
        lastPosition = newProgress;
        processor.updateProgress(lastPosition);
    }

    /**
     * Backward steps smaller than 80 never count; otherwise any change larger than 20 does. With
     * lastPosition 1000: 950 gives false, 900 true, 1015 false, 1030 true. The stored position is
     * not updated here.
     */
    public boolean isSeekDetected(long newProgress) {
        long threshold = 80;
        if (newProgress < lastPosition && lastPosition - newProgress < threshold) {
            return false;
        }
        threshold = 20;
        return Math.abs(newProgress - lastPosition) > threshold;
    }

    public ScoreResult getScoreData() {
        return scoreResult;
    }

    public ScoreResult copyScoreData() {
        // Deep copy by a JSON round trip, so later updates to the live result leave the copy
        // unchanged; only fields Gson serializes are carried over.
        return gson.fromJson(gson.toJson(getScoreData()), ScoreResult.class);
    }

    public static int defaultVersionCode() {
        return MidiFileReader.defaultVersionCode();
    }

    public boolean hasEnoughVoice() {
        // Strictly greater than 0.2; a ratio of exactly 0.2 returns false.
        return processor.getVoiceRatio() > 0.2;
    }


    /**
     * Reads the shared scoreResult, which exists only after init or a successful startRate; before
     * that, this throws a NullPointerException.
     */
    public SongRecord buildScoreResult() {
        SongRecord r = new SongRecord();
        r.isNew = false;
        r.id = scoreResult.songTitle;//mediaId
        r.title = scoreResult.artist;
        r.timestamp = scoreResult.timestamp;
        r.artist = scoreResult.chartPath;
        r.filePath = scoreResult.coverPath;
        r.album = scoreResult.remark;

        r.noteCount = scoreResult.hitNotes;
        r.accuracy = scoreResult.getCompletionRate();
        r.hitCount = scoreResult.totalNotes;

        r.score = scoreResult.accuracy;
        r.perfectCount = scoreResult.excellentCount;
        r.goodCount = scoreResult.goodCount;
        r.passCount = scoreResult.passCount;
        r.missCount = scoreResult.missCount;
        return r;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    private void registerScoreListener() {
        // Replaces any existing result, so calling init during a rating discards what has
        // accumulated.
        scoreResult = new ScoreResult();
        scoreResult.reset();
        ScoreComputer.getInstance().setListener(new ScoreListener() {

            @Override
            public void onTheoryScore(double score) {
                Logger2.debug("ScoreManager onLoad maxScore: %s", score);
                // The theoretical maximum arrives as a double and is truncated, so 97.8 becomes
                // 97.
                scoreResult.setTotalNotes((int) score);

                if (resultListener != null) {
                    resultListener.onMaxScoreLoaded(midiSong, scoreResult.totalNotes);
                }
            }

            @Override
            public void onScoreUpdate(int sectionScore, int totalScore, int totalComboScore, int totalCombo, int sectionCount) {
                // Updates arriving after the rating flag is cleared are dropped.
                if (!ratingActive) {
                    return;
                }
                scoreResult.updateScore(sectionScore, totalScore);
                scoreResult.setMaxCombo(totalCombo);
                scoreResult.judgedCount = sectionCount;
                if (resultListener != null) {
                    resultListener.onScoreUpdate(scoreResult);
                }
            }

            @Override
            public void onStopScore(String mediaId, int sectionScore, int totalScore,
                                    int totalComboScore, int sectionCount) {
                Logger2.debug("ScoreManager mediaId: %s, " + "onStopScore sectionScore: %s, totalScore: %s," +
                                " totalComboScore: %s, sectionCount: %s",
                        mediaId, sectionScore, totalScore, totalComboScore, sectionCount);
                // With no valid current task, the flag is cleared and nothing is reported.
                if (currentTask == null || !currentTask.isValid()) {
                    Logger2.debug("ScoreManager currentTask null, abort");
                    ratingActive = false;
                    return;
                }
                // A result for a different song is ignored and leaves the flag set, so only the
                // callback for the current song id ends the rating.
                if (TextUtils.isEmpty(mediaId) || !mediaId.equals(currentTask.getSongId())) {
                    Logger2.debug("ScoreManager 和当前MediaId不一致, abort");
                    return;
                }
                ratingActive = false;
                // Integer average per section: 850 over 10 sections logs 85, and the max keeps a
                // zero count from dividing by zero.
                Logger2.debug("ScoreManager onStopScore 百分制得分: %s", (totalScore / Math.max(1, sectionCount)));
                scoreResult.updateScore(sectionScore, totalScore);
                scoreResult.setMissCount(totalComboScore);
                scoreResult.judgedCount = sectionCount;
                if (resultListener != null) {
                    resultListener.onStopScore(scoreResult, needReport);
                }
            }
        });
    }

    /**
     * Keeps leading notes that start and end at or before newProgress and stops at the first that
     * does not, which relies on notes being in time order. For notes spanning 0–100, 120–200 and
     * 220–300 with newProgress 250, the first two remain.
     */
    private void flushScores(long newProgress) {
        Logger2.debug("ScoreManager onProgressChanged, current: %s, newProgress: %s", lastPosition, newProgress);
        // keep only the notes lying before the new position
        final List<Note> flushNote = new CopyOnWriteArrayList<>();
        for (Note n : judgedSong.getNotes()) {
            if (n.getStartTime() > newProgress || n.getEndTime() > newProgress) {
                break;
            }
            flushNote.add(n);
        }
        judgedSong.setNotes(flushNote);
        judgedSong.refresh();
    }
}
