package com.belbevio.score.compute;

/**
 * Scores from ScoreComputer: the most a song can score once its melody is loaded, each closed
 * segment, and the final result when the song ends.
 */
public interface ScoreListener {
    void onTheoryScore(double score);

    void onScoreUpdate(int sectionScore, int totalScore, int totalComboScore, int totalCombo, int sectionCount);

    void onStopScore(String mediaId, int sectionScore, int totalScore, int totalComboScore, int sectionCount);
}
