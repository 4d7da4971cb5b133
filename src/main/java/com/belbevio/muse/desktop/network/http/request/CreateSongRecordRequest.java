package com.belbevio.muse.desktop.network.http.request;

/**
 * Creates a shareable record of a sung song, or, with the record id and the uploaded audio's
 * fid, completes one.
 */
public class CreateSongRecordRequest {
    public String song_id;
    public String device_record_id;
    public String audio_fid;

    public void setSongId(String songId) {
        this.song_id = songId;
    }

    public void setDeviceRecordId(String deviceRecordId) {
        this.device_record_id = deviceRecordId;
    }

    public void setAudioFid(String audioFid) {
        this.audio_fid = audioFid;
    }
}
