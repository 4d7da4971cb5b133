package com.belbevio.score;

/**
 * The score mode's switch for the professional (AI) score: on in the mode that scores with it,
 * off otherwise. When on, the score report carries the pro score too.
 */
public class ScoreConfig {
    public static boolean proScoreEnabled;
}
