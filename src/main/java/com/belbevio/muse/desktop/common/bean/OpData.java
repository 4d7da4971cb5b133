/*
 * Carries the optional details of one operation record between screens and into the report.
 * Callers fill only the fields an action needs through setters, and the rest keep null, zero or
 * false. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them, because a Parcel holds values without names.
 */
package com.belbevio.muse.desktop.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra data of one operation record. OpDataReporter writes it with Gson after the action name,
 * so the field names are the keys of the reported JSON. It travels between screens as the
 * "op_data" argument.
 */
public class OpData implements Parcelable {
    private String src;
    private String song_id;
    private String singer_id;
    private String playlist_id;
    private String rank_id;
    private int song_st;
    private int vip_st;
    private int dialog_st;
    private boolean is_banner;
    private boolean is_first_click;
    private long duration;
    private long timestamp;
    private long app_start_time;
    private String skin_type;
    private String skin_name;

    /**
     * Strings start null and numbers zero, so fields no setter touched are still written to a
     * Parcel with those defaults.
     */
    public OpData() {
    }

    /**
     * Reads in the same order writeToParcel writes, so adding, removing or moving a field in one
     * method but not the other shifts every later value.
     */
    protected OpData(Parcel in) {
        src = in.readString();
        song_id = in.readString();
        singer_id = in.readString();
        playlist_id = in.readString();
        rank_id = in.readString();
        song_st = in.readInt();
        vip_st = in.readInt();
        dialog_st = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        is_banner = in.readByte() != 0;
        is_first_click = in.readByte() != 0;
        duration = in.readLong();
        timestamp = in.readLong();
        app_start_time = in.readLong();
        skin_type = in.readString();
        skin_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(song_id);
        dest.writeString(singer_id);
        dest.writeString(playlist_id);
        dest.writeString(rank_id);
        dest.writeInt(song_st);
        dest.writeInt(vip_st);
        dest.writeInt(dialog_st);
        dest.writeByte((byte) (is_banner ? 1 : 0));
        dest.writeByte((byte) (is_first_click ? 1 : 0));
        dest.writeLong(duration);
        dest.writeLong(timestamp);
        dest.writeLong(app_start_time);
        dest.writeString(skin_type);
        dest.writeString(skin_name);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds OpData from a Parcel through this field; newArray only sizes an empty
     * array.
     */
    public static final Creator<OpData> CREATOR = new Creator<OpData>() {
        @Override
        public OpData createFromParcel(Parcel in) {
            return new OpData(in);
        }

        @Override
        public OpData[] newArray(int size) {
            return new OpData[size];
        }
    };

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSongId(String songId) {
        this.song_id = songId;
    }

    public void setSingerId(String singerId) {
        this.singer_id = singerId;
    }

    /**
     * Singer and playlist ids are the only fields with getters, so the other fields are read only
     * through the Parcel and Gson.
     */
    public String getSingerId() {
        return singer_id;
    }

    public void setPlaylistId(String playlistId) {
        this.playlist_id = playlistId;
    }

    public String getPlaylistId() {
        return playlist_id;
    }

    public void setRankId(String rankId) {
        this.rank_id = rankId;
    }

    /**
     * 1: the song is only in the cloud, 2: it is on the box.
     */
    public void setSongSt(int songSt) {
        this.song_st = songSt;
    }

    public void setVipSt(int vipSt) {
        this.vip_st = vipSt;
    }

    public void setDialogSt(int dialogSt) {
        this.dialog_st = dialogSt;
    }

    public void setIsBanner(boolean isBanner) {
        this.is_banner = isBanner;
    }

    public void setIsFirstClick(boolean isFirstClick) {
        this.is_first_click = isFirstClick;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets app_start_time, whose key in the reported JSON comes from the field name, not from this
     * setter's spelling.
     */
    public void setAppStartTIme(long appStartTime) {
        this.app_start_time = appStartTime;
    }

    public void setSkinType(String skinType) {
        this.skin_type = skinType;
    }

    public void setSkinName(String skinName) {
        this.skin_name = skinName;
    }
}
