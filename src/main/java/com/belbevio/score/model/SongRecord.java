/*
 * Plain data record of one song's play statistics, with small checks for lyric text and note data
 * and a percent formatter for display.
 */
package com.belbevio.score.model;

import android.text.TextUtils;

public class SongRecord {
    public String id;//歌曲id
    public String title;
    public long timestamp;//记录时间
    public String artist;
    public String album;
    public String filePath;
    public int noteCount;//总音符数
    public float score;
    public int hitCount;
    public float accuracy;
    public boolean isNew;
    public int maxCombo;//最大连击数
    public int perfectCount;//完美弹奏次数
    public int goodCount;//良好弹奏次数
    public int passCount;//普通弹奏次数
    public int missCount;//未弹奏次数
    public String lyric;
    public String lyricPath;//歌词路径
    public boolean passed;

    public boolean hasLyric() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
        return !TextUtils.isEmpty(lyric);
    }

    public boolean hasNotes() {
        // Both a positive note count and a positive maxCombo are required, so a song with notes
        // but zero combo reports false.
        return noteCount > 0 && maxCombo > 0;
    }

    /**
     * Capped at 99, so 100 or 120 shows as 99% while 87 shows as 87%; negative values pass through
     * unchanged.
     */
    public static String formatPercent(final int scorePercent) {
        int percent = scorePercent >= 100 ? 99 : scorePercent;
        return percent + "%";
    }
}
