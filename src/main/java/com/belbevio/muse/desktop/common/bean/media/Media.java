package com.belbevio.muse.desktop.common.bean.media;

import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * Anything the box can queue and play: a catalogue song, a local movie, a user's audio, video or
 * MV. It carries the order's state (who ordered it and when, table number, recording) and the
 * download state. getMediaType() gives the kind, with the codes the servers use for media_type.
 */
public abstract class Media implements Cloneable {
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_MOVIE = 2;
    public static final int TYPE_USER_AUDIO = 3;
    public static final int TYPE_USER_VIDEO = 4;
    public static final int TYPE_USER_MV = 5;
    public static final int TYPE_PUB_PLAY = 6;
    public static final int TYPE_PLAYLIST_ADVERT = 7;

    /** The queue entry's id on the server, as opposed to the media's own id. */
    public String _id = "";
    /** Who ordered it from a phone. */
    public String unionid = "";
    public String nickname = "";
    public String headimgurl = "";
    /** 1 when the singing may be recorded. */
    public int enable_record = 0;
    /** When it was ordered, in milliseconds; 0 when never ordered. */
    public long orderDate;
    public String deviceRecordId = "";
    public String recordFid = "";
    public String qrcode = "";
    public boolean isDownloadToTop;
    public long downloadToTopDate;
    public String tableNo = "";
    public String tid = "";
    /** 1 when it comes from the box's local storage and has no copy in the cloud. */
    public int from_local = 0;

    /** The file on the box; empty while the media is only in the cloud. */
    private String file_path = "";
    private String fileName = "";
    private String lyricPath = "";
    private String bgPath = "";
    // Download and upload progress is this box's own state, never part of a server's JSON.
    private transient String downloadUrl = "";
    private transient int downloadProgress;
    private transient int downloadStatus;
    private transient String downloadErrDetail = "";
    private transient int downloadErrcode;
    private transient String fullSize = "";
    private transient String downloadSpeed = "";
    private transient String cloudRecording = "";
    private transient int uploadProgress = -1;

    public abstract int getMediaType();

    public abstract String getMediaId();

    public abstract String getMediaName();

    public boolean isSong() {
        return getMediaType() == TYPE_SONG;
    }

    public boolean isMovie() {
        return getMediaType() == TYPE_MOVIE;
    }

    public boolean isUserAudio() {
        return getMediaType() == TYPE_USER_AUDIO;
    }

    public boolean isUserVideo() {
        return getMediaType() == TYPE_USER_VIDEO;
    }

    public boolean isUserMv() {
        return getMediaType() == TYPE_USER_MV;
    }

    public boolean isPlaylistAdvert() {
        return getMediaType() == TYPE_PLAYLIST_ADVERT;
    }

    /**
     * Played because nothing was ordered: a public-play item, or a song picked for public play.
     */
    public boolean isPubPlay() {
        return getMediaType() == TYPE_PUB_PLAY || (this instanceof Song && ((Song) this).isDefaultSong);
    }

    public boolean isFromLocal() {
        return from_local == 1;
    }

    /**
     * The same media: the same kind and the same id.
     */
    public boolean isSame(Media other) {
        return other != null && getMediaType() == other.getMediaType()
                && TextUtils.equals(getMediaId(), other.getMediaId());
    }

    public boolean isEnableRecord() {
        return enable_record == 1;
    }

    public boolean needRecord() {
        return isEnableRecord();
    }

    public boolean isUserOrdered() {
        return orderDate > 0;
    }

    public List<Singer> getSingers() {
        return new ArrayList<>();
    }

    /**
     * The singers' names joined with a full-width comma.
     */
    public String getSingerName() {
        StringBuilder names = new StringBuilder();
        for (Singer singer : getSingers()) {
            if (singer == null || TextUtils.isEmpty(singer.getName())) {
                continue;
            }
            if (names.length() > 0) {
                names.append("，");
            }
            names.append(singer.getName());
        }
        return names.toString();
    }

    public String getSingerImage() {
        return "";
    }

    public String getInnerMovieId() {
        return "";
    }

    public int getOrigin() {
        return -1;
    }

    public int getAccomp() {
        return -1;
    }

    public int getVolume() {
        return 0;
    }

    /**
     * Not on the box yet: it has no local file.
     */
    public boolean isInCloud() {
        return TextUtils.isEmpty(getPath());
    }

    public String getPath() {
        return file_path;
    }

    public void setPath(String path) {
        this.file_path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilename(String name) {
        this.fileName = name;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String path) {
        this.lyricPath = path;
    }

    /** The flowing-picture (background video) file. */
    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String path) {
        this.bgPath = path;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int status) {
        this.downloadStatus = status;
    }

    public String getDownloadErrDetail() {
        return downloadErrDetail;
    }

    public void setDownloadErrDetail(String detail) {
        this.downloadErrDetail = detail;
    }

    public int getDownloadErrcode() {
        return downloadErrcode;
    }

    public void setDownloadErrcode(int code) {
        this.downloadErrcode = code;
    }

    public String getFullSize() {
        return fullSize;
    }

    public void setFullSize(String size) {
        this.fullSize = size;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String speed) {
        this.downloadSpeed = speed;
    }

    public String getCloudRecording() {
        return cloudRecording;
    }

    public void setCloudRecording(String recording) {
        this.cloudRecording = recording;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int progress) {
        this.uploadProgress = progress;
    }

    /** 0 to 99 while an upload runs; -1 when none has started, 100 when done. */
    public boolean isUploading() {
        return uploadProgress >= 0 && uploadProgress < 100;
    }

    public void resetUploading() {
        uploadProgress = -1;
    }

    /**
     * A copy for display: the lists can change the copy's state without touching the queue's
     * object. The singers list is shared.
     */
    @Override
    public Media clone() {
        try {
            return (Media) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
