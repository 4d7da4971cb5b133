package com.belbevio.score.model;

import android.text.TextUtils;

/**
 * One scoring request: the song and its MIDI melody, with the singer's details that go into the
 * result. Fields are kept in the order the request gives them; ScoreManager copies them into the
 * result by position.
 */
public class PitchCallback {
    private final String songId;
    private final String songName;
    private final long timestamp;
    private final String chartPath;
    private final String coverPath;
    private final String remark;
    private final byte[] midiData;

    public PitchCallback(String songId, String songName, long timestamp, String chartPath,
                         String coverPath, String remark, byte[] midiData) {
        this.songId = songId;
        this.songName = songName;
        this.timestamp = timestamp;
        this.chartPath = chartPath;
        this.coverPath = coverPath;
        this.remark = remark;
        this.midiData = midiData;
    }

    /** A request needs a song id and a melody. */
    public boolean isValid() {
        return !TextUtils.isEmpty(songId) && (hasMidiPath() || (midiData != null && midiData.length > 0));
    }

    /** Requests carry their melody as bytes; none names a file. */
    public boolean hasMidiPath() {
        return false;
    }

    public String getMidiPath() {
        return null;
    }

    public byte[] getMidiData() {
        return midiData;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChartPath() {
        return chartPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getRemark() {
        return remark;
    }
}
