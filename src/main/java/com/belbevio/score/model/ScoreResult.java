/*
 * Holds one play session's score state and turns hit ratios into letter grades. updateScore
 * recomputes accuracy and grade from hitNotes over totalNotes, stores the live percentage, and
 * adds that update to the excellent, good or pass tally according to the percentage. setTotalNotes
 * should come before updateScore, since a total of 0 keeps accuracy at 0. reset returns the
 * session to its defaults.
 */
package com.belbevio.score.model;

import java.util.Map;
import java.util.TreeMap;

public class ScoreResult {
    /**
     * floorEntry picks the highest threshold not above the accuracy, e.g. 0.85 gives S and 0.95
     * gives SSS.
     */
    public static TreeMap<Float, String> gradeThresholds = new TreeMap<>();

    static {
        gradeThresholds.put(.95f, "SSS");
        gradeThresholds.put(.9f, "SS");
        gradeThresholds.put(.8f, "S");
        gradeThresholds.put(.6f, "A");
        gradeThresholds.put(.35f, "B");
        gradeThresholds.put(.2f, "C");
        gradeThresholds.put(.0f, "D");
    }

    public String songTitle;
    public String artist;
    public String chartPath;
    public String coverPath;
    public String remark;
    public long timestamp;
    public int totalNotes;
    public int hitNotes;
    public int judgedCount;
    public float accuracy;
    public String grade;
    public int maxCombo;
    public int missCount;
    public int scorePercent = -1;//实时得分
    public boolean finished = false;//是否已完成弹琴
    //统计
    public int excellentCount;
    public int goodCount;
    public int passCount;

    public ScoreResult() {
        grade = "";
        judgedCount = 0;
        finished = false;
    }

    public void setTotalNotes(final int totalNotes) {
        this.totalNotes = totalNotes;
    }

    /**
     * Each call raises at most one counter, so the counters count updates, not notes. Example:
     * scorePercent 70 fails isExcellent (85) but passes isGood (60), so goodCount grows; below 35
     * no counter changes.
     */
    public void updateScore(final int scorePercent, final int scoreHitNotes) {
        hitNotes = scoreHitNotes;
        int countTotal = totalNotes;
        accuracy = countTotal == 0 ? 0 : (hitNotes / (float) countTotal);
        grade = gradeOf(accuracy);
        this.scorePercent = scorePercent;
        if (isExcellent()) {
            excellentCount++;
        } else if (isGood()) {
            goodCount++;
        } else if (isPass()) {
            passCount++;
        }
    }

    public void setMaxCombo(final int maxCombo) {
        this.maxCombo = maxCombo;
    }

    public void setMissCount(final int missCount) {
        this.missCount = missCount;
    }

    /**
     * timestamp and finished keep their values; grade becomes D because gradeOf(0) matches the 0
     * threshold.
     */
    public void reset() {
        songTitle = "";
        artist = "";
        chartPath = "";
        coverPath = "";
        remark = "";
        totalNotes = 0;
        hitNotes = 0;
        judgedCount = 0;
        accuracy = 0f;
        grade = gradeOf(accuracy);
        maxCombo = 0;
        missCount = 0;
        scorePercent = -1;
        excellentCount = 0;
        goodCount = 0;
        passCount = 0;
    }

    /**
     * These checks read scorePercent rather than accuracy, so at the initial -1 all four are
     * false.
     */
    public boolean isExcellent() {
        float accuracy = scorePercent / 100f;
        return accuracy >= 0.85f;
    }

    public boolean isGood() {
        float accuracy = scorePercent / 100f;
        return accuracy >= 0.6f;
    }

    public boolean isPass() {
        float accuracy = scorePercent / 100f;
        return accuracy >= 0.35f;
    }

    public boolean isBasic() {
        float accuracy = scorePercent / 100f;
        return accuracy >= 0.2f;
    }

    /**
     * 正确率/完成率
     */
    public float getCompletionRate() {
        // Divides by judgedCount rather than totalNotes, and 0 judged gives 0. The cap of 100
        // applies to the ratio itself, e.g. 8 hits over 10 judged gives 0.8.
        int countTotal = judgedCount;
        float accuracy = countTotal == 0 ? 0 : (hitNotes / (float) countTotal);
        return Math.min(accuracy, 100);
    }

    public static String gradeOf(final float accuracy) {
        Map.Entry<Float, String> entry = gradeThresholds.floorEntry(accuracy);
        // An accuracy below 0 has no floor entry and also maps to D.
        return entry == null ? "D" : entry.getValue();
    }
}
