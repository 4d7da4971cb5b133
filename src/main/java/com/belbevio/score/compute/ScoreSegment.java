package com.belbevio.score.compute;

/**
 * A scored stretch of the song, from startMs to endMs.
 */
public class ScoreSegment {
    public final int startMs;
    public final int endMs;
    public final double score;

    public ScoreSegment(int startMs, int endMs, double score) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.score = score;
    }
}
