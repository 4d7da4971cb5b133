package com.belbevio.score.model;

/**
 * The "you sing like ..." result: the singer named, the message shown and the average of the live
 * scores that led to it.
 */
public class SingerSimilarResult {
    public String singerName;
    public String message;
    public int averageScore;
}
