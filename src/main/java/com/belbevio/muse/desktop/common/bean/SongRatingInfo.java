package com.belbevio.muse.desktop.common.bean;

/**
 * A song's rating melody as the local server sends it (the MIDI bytes that scoring follows), with
 * the best singer of the song so far, from the response headers.
 */
public class SongRatingInfo {
    private String songId;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int score;
    private byte[] songRatingData;

    public SongRatingInfo() {
    }

    public SongRatingInfo(String songId, String unionid, String nickname, String headimgurl, int score, byte[] songRatingData) {
        this.songId = songId;
        this.unionid = unionid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.score = score;
        this.songRatingData = songRatingData;
    }

    /** No melody: the song is sung without a score. */
    public boolean isEmpty() {
        return getSongRatingDataLength() == 0;
    }

    public byte[] getSongRatingData() {
        return songRatingData;
    }

    public int getSongRatingDataLength() {
        return songRatingData == null ? 0 : songRatingData.length;
    }
}
