package com.belbevio.score.listener;

import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;

/**
 * What the scoring side tells the screen: when to show or hide the score lane, each sung pitch
 * with the notes judged so far, the live and final scores, and a singer-similarity result.
 */
public interface SimilarResultListener {
    void onShowScore(MidiSong midiSong);

    void onHideScore();

    void onMaxScoreLoaded(MidiSong midiSong, int maxScore);

    void onPitch(PitchPoint pitchPoint, MidiSong judgedSong);

    void onScoreUpdate(ScoreResult scoreResult);

    void onStopScore(ScoreResult scoreResult, boolean needReport);

    void onSingerSimilar(SingerSimilarResult result);
}
