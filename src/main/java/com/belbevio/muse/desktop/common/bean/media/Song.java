/*
 * Represents one song as a Media item: catalog data such as id, name, singers and file paths, plus
 * download and upload progress set through the Media setters. The singer display name and image
 * are derived lazily from the singers list and cached in singerName and singerImage, with a local
 * directory, a cache directory and a remote URL tried in turn for the image. The class is
 * Parcelable, and the protected Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. equals and hashCode mix identity with transfer state, so a song's
 * equality changes as its progress changes.
 */
package com.belbevio.muse.desktop.common.bean.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Song extends Media implements Parcelable {
    //下载相关
    private int downloadProgress;
    private int downloadStatus;
    private String downloadErrorDetail = "";
    private int downloadErrcode;
    private String fullSize = "";
    private String downloadSpeed = "";
    private String downloadUrl = "";
    private String recording = "";
    public String id = "";

    public String name = "";

    public List<Singer> singers = new ArrayList<>();

    private String path = "";
    private String file_name = "";

    /**
     * 流水影
     */
    private String liu_shui_ying_path = "";

    public int origin = -1;
    public int accomp = -1;
    /**
     * 视频原伴唱类型
     */
    public int mv_type = -1;
    public int volume = 0;
    /**
     * 点歌个数
     */
    public int count = -1;
    /**
     * 收藏时间
     */
    public long fav_at = -1;

    public String codec;
    public List<String> tags;

    /**
     * -1 means no upload; isUploading treats 0-99 as active, and resetUploading returns it to -1.
     */
    private int uploadProgress = -1;
    /**
     * Caches for getSingerName and getSingerImage; empty means not computed yet. Both are written
     * to the parcel, so a computed value survives a parcel round trip.
     */
    private String singerName = "";
    private String singerImage = "";
    public int order;
    public int rank_type;
    public boolean isSelected;
    public boolean isDefaultSong;
    //语种
    public String lang;

    public Song() {
    }

    @Override
    public String getMediaId() {
        return this.id;
    }

    @Override
    public String getMediaName() {
        return this.name;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a change to one must be mirrored
     * in the other or every later field is misread. isSelected, lang and inherited Media fields
     * are not read here, so isSelected comes back false and lang null.
     */
    protected Song(Parcel in) {
        id = in.readString();
        name = in.readString();
        singers = in.createTypedArrayList(Singer.CREATOR);
        path = in.readString();
        file_name = in.readString();
        liu_shui_ying_path = in.readString();
        origin = in.readInt();
        accomp = in.readInt();
        mv_type = in.readInt();
        volume = in.readInt();
        count = in.readInt();
        fav_at = in.readLong();
        codec = in.readString();
        tags = in.createStringArrayList();
        downloadProgress = in.readInt();
        downloadStatus = in.readInt();
        downloadErrorDetail = in.readString();
        downloadErrcode = in.readInt();
        fullSize = in.readString();
        downloadSpeed = in.readString();
        downloadUrl = in.readString();
        recording = in.readString();
        uploadProgress = in.readInt();
        singerName = in.readString();
        singerImage = in.readString();
        order = in.readInt();
        rank_type = in.readInt();
        // The boolean travels as a byte: written as 1 or 0, and any nonzero byte reads as true.
        isDefaultSong = in.readByte() != 0;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setFilename(String name) {
        this.file_name = name;
    }

    @Override
    public String getFileName() {
        return file_name;
    }

    @Override
    public int getMediaType() {
        // Returns the constant 1 for every Song.
        return 1;
    }

    @Override
    public String getLyricPath() {
        return "";
    }

    /**
     * Ignores the path; getLyricPath always returns an empty string.
     */
    @Override
    public void setLyricPath(String path) {

    }

    @Override
    public void setBgPath(String path) {
        this.liu_shui_ying_path = path;
    }

    /**
     * 流水影
     */
    @Override
    public String getBgPath() {
        return liu_shui_ying_path;
    }

    @Override
    public String getInnerMovieId() {
        return "";
    }

    @Override
    public boolean isInCloud() {
        // A null or empty local path marks the song as in the cloud; setting a non-empty path
        // makes this false.
        return TextUtils.isEmpty(path);
    }

    @Override
    public void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    @Override
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public void setDownloadStatus(int status) {
        downloadStatus = status;
    }

    @Override
    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public void setDownloadErrDetail(String detail) {
        downloadErrorDetail = detail;
    }

    @Override
    public String getDownloadErrDetail() {
        return downloadErrorDetail;
    }

    @Override
    public void setDownloadErrcode(int code) {
        downloadErrcode = code;
    }

    @Override
    public int getDownloadErrcode() {
        return downloadErrcode;
    }

    @Override
    public void setFullSize(String size) {
        fullSize = size;
    }

    @Override
    public String getFullSize() {
        return fullSize;
    }

    @Override
    public void setDownloadSpeed(String speed) {
        downloadSpeed = speed;
    }

    @Override
    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    @Override
    public void setCloudRecording(String recording) {
        this.recording = recording;
    }

    @Override
    public String getCloudRecording() {
        return recording;
    }

    @Override
    public void setUploadProgress(int progress) {
        uploadProgress = progress;
    }

    @Override
    public int getUploadProgress() {
        return uploadProgress;
    }

    @Override
    public boolean isUploading() {
        // Active only for 0-99: -1 after a reset and 100 both give false.
        return uploadProgress >= 0 && uploadProgress < 100;
    }

    @Override
    public void resetUploading() {
        uploadProgress = -1;
    }

    @Override
    public List<Singer> getSingers() {
        // Replaces a null list with an empty one, e.g. after a null list was unparceled or
        // assigned, so the loops below can iterate without a null check.
        if (singers == null) {
            singers = new ArrayList<>();
        }
        return singers;
    }

    @Override
    public String getSingerName() {
        // Formats on first use only; formatSongSingerName falls back to the unknown-singer text,
        // so an empty singer list still yields a value here.
        if (TextUtils.isEmpty(singerName)) {
            formatSongSingerName();
        }
        return singerName;
    }

    @Override
    public String getSingerImage() {
        // An empty result is not cached, so a song whose singers yield no image repeats the
        // lookup, including the file existence checks, on every call.
        if (TextUtils.isEmpty(singerImage)) {
            formatSongSingerImage();
        }
        return singerImage;
    }

    private void formatSongSingerName() {
        // Joins names with a full-width comma, e.g. singers A and B give "A，B"; with no singers
        // the builder stays empty and the unknown-singer text is used instead.
        StringBuilder singerNameBuilder = new StringBuilder();
        for (int i = 0; i < getSingers().size(); i++) {
            singerNameBuilder.append(this.getSingers().get(i).getName());
            if (i != getSingers().size() - 1) {
                singerNameBuilder.append("，");
            }
        }
        if (singerNameBuilder.length() == 0) {
            this.singerName = AppConfig.Text.unknownSinger;
        } else {
            this.singerName = singerNameBuilder.toString();
        }
    }

    private void formatSongSingerImage() {
        String singerImage = "";
        // Only the first singer's image is used; no singers leaves the result empty.
        if (getSingers().size() > 0) {
            Singer singer = getSingers().get(0);
            // With local images enabled, tries the local image directory, then the cache
            // directory, and only then a remote URL; each directory is skipped when unset and a
            // file must exist to be chosen. A singer with no image name leaves the result empty.
            if (AppConfig.useLocalImages()) {
                if (!TextUtils.isEmpty(singer.getImage())) {
                    if (!TextUtils.isEmpty(CommonConfig.localImageDir)) {
                        String path = CommonConfig.localImageDir + File.separator + singer.getImage();
                        if (new File(path).exists()) {
                            singerImage = path;
                        }
                    }
                    if (!TextUtils.isEmpty(CommonConfig.cacheImageDir) && TextUtils.isEmpty(singerImage)) {
                        String path = CommonConfig.cacheImageDir + File.separator + singer.getImage();
                        if (new File(path).exists()) {
                            singerImage = path;
                        }
                    }
                    if (TextUtils.isEmpty(singerImage)) {
                        // Remote fallback: the image name is appended to imageBaseUrl followed by
                        // a fixed processing query string.
                        singerImage = CommonConfig.imageBaseUrl + singer.getImage() + "?imageView2/1/w/100/h/100/q/95!/format/webp";
                    }
                }
            } else {
                if (TextUtils.isEmpty(singerImage)) {
                    // Without local images, the singer's own image URL is used as it is.
                    singerImage = singer.getImageUrl();
                }
            }
        }
        this.singerImage = singerImage;
    }

    /**
     * 格式化歌手姓名和头像
     */
    public void formatSongSingers() {
        // Recomputes both caches, overwriting any earlier name or image.
        formatSongSingerName();
        formatSongSingerImage();
    }

    /**
     * 格式化歌手头像
     */
    public void formatSongSingerImages() {
        // Writes a resolved image into every Singer through setImageUrl, changing those Singer
        // objects themselves; unlike formatSongSingerImage it does not check
        // AppConfig.useLocalImages, and a singer without an image name gets an empty string.
        for (Singer singer : this.getSingers()) {
            String singerImage = "";
            if (!TextUtils.isEmpty(singer.getImage())) {
                if (!TextUtils.isEmpty(CommonConfig.localImageDir)) {
                    String path = CommonConfig.localImageDir + File.separator + singer.getImage();
                    if (new File(path).exists()) {
                        singerImage = path;
                    }
                }
                if (!TextUtils.isEmpty(CommonConfig.cacheImageDir) && TextUtils.isEmpty(singerImage)) {
                    String path = CommonConfig.cacheImageDir + File.separator + singer.getImage();
                    if (new File(path).exists()) {
                        singerImage = path;
                    }
                }
                if (TextUtils.isEmpty(singerImage)) {
                    singerImage = CommonConfig.imageBaseUrl + singer.getImage() + "?imageView2/1/w/100/h/100/q/95!/format/webp";
                }
            }
            singer.setImageUrl(singerImage);
        }
    }


    @Override
    public int getOrigin() {
        return origin;
    }

    @Override
    public int getAccomp() {
        return accomp;
    }

    @Override
    public boolean needRecord() {
        // Reads the enable_record field inherited from Media rather than a Song field; only 1
        // means recording is needed.
        return enable_record == 1;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 点过才有这个值
     */
    @Override
    public boolean isUserOrdered() {
        // orderDate is inherited; only a positive value counts as ordered, so zero or a negative
        // value gives false.
        return this.orderDate > 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Song song = (Song) o;
        // Compares id and path together with download, upload and recording state, order,
        // enable_record and deviceRecordId; name and singers are ignored. Two copies of the same
        // song with downloadProgress 40 and 41 are not equal.
        return downloadProgress == song.downloadProgress &&
                downloadStatus == song.downloadStatus &&
                downloadErrcode == song.downloadErrcode &&
                uploadProgress == song.uploadProgress &&
                enable_record == song.enable_record &&
                order == song.order &&
                Objects.equals(id, song.id) &&
                Objects.equals(path, song.path) &&
                Objects.equals(downloadErrorDetail, song.downloadErrorDetail) &&
                Objects.equals(fullSize, song.fullSize) &&
                Objects.equals(downloadSpeed, song.downloadSpeed) &&
                Objects.equals(recording, song.recording) &&
                Objects.equals(deviceRecordId, song.deviceRecordId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal songs always get equal hashes.
        return Objects.hash(id, path, downloadProgress, downloadStatus, downloadErrorDetail, downloadErrcode, fullSize, downloadSpeed, recording, uploadProgress, order, enable_record, deviceRecordId);
    }

    /**
     * Parcelable factory; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in Song(Parcel); the two lists must stay aligned.
        dest.writeString(id);
        dest.writeString(name);
        // writeTypedList pairs with createTypedArrayList(Singer.CREATOR) on the read side, so each
        // Singer is flattened through its own Parcelable code.
        dest.writeTypedList(singers);
        dest.writeString(path);
        dest.writeString(file_name);
        dest.writeString(liu_shui_ying_path);
        dest.writeInt(origin);
        dest.writeInt(accomp);
        dest.writeInt(mv_type);
        dest.writeInt(volume);
        dest.writeInt(count);
        dest.writeLong(fav_at);
        dest.writeString(codec);
        dest.writeStringList(tags);
        dest.writeInt(downloadProgress);
        dest.writeInt(downloadStatus);
        dest.writeString(downloadErrorDetail);
        dest.writeInt(downloadErrcode);
        dest.writeString(fullSize);
        dest.writeString(downloadSpeed);
        dest.writeString(downloadUrl);
        dest.writeString(recording);
        dest.writeInt(uploadProgress);
        dest.writeString(singerName);
        dest.writeString(singerImage);
        dest.writeInt(order);
        dest.writeInt(rank_type);
        dest.writeByte((byte) (isDefaultSong ? 1 : 0));
    }
}
