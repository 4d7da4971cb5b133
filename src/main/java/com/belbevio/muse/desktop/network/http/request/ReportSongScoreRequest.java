package com.belbevio.muse.desktop.network.http.request;

/**
 * A sung song's score: the song, the user (unionid), the score, the pro and theory scores and the
 * grade.
 */
public class ReportSongScoreRequest {
    public String song_id;
    public String unionid;
    public int score;
    public float pro_score;
    public int theory_score;
    public String level;

    public void setSongId(String songId) {
        this.song_id = songId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setProScore(float proScore) {
        this.pro_score = proScore;
    }

    public void setTheoryScore(int theoryScore) {
        this.theory_score = theoryScore;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
