package com.belbevio.muse.record.store;

import android.text.TextUtils;

/**
 * One sung song's recording: the media and the time it was ordered name it; the share record
 * (device record id and QR code), the saved and converted files and the uploaded file id are filled
 * in as it goes.
 */
public class RecordItem {
    public String mediaId;
    public String songName;
    public long orderDate;
    public String deviceRecordId;
    public String qrcode;
    public String recordFid;
    public String recordPath;
    public String convertedPath;

    public RecordItem(String mediaId, String songName, long orderDate) {
        this.mediaId = mediaId;
        this.songName = songName;
        this.orderDate = orderDate;
    }

    public boolean isSameTask(RecordItem other) {
        return other != null && isSame(other.mediaId, other.orderDate);
    }

    boolean isSame(String mediaId, long orderDate) {
        return TextUtils.equals(this.mediaId, mediaId) && this.orderDate == orderDate;
    }

    public String getFilePath() {
        return recordPath;
    }
}
