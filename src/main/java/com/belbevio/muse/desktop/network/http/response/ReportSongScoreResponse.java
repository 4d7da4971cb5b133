package com.belbevio.muse.desktop.network.http.response;

/**
 * The answer to a reported score: whether it is the singer's best, the share of singers beaten,
 * and the record with its QR code.
 */
public class ReportSongScoreResponse extends BaseResponse {
    private int is_best;
    private int beat_rate;
    private String qrcode;
    private String device_record_id;

    public boolean isBest() {
        return is_best == 1;
    }

    public int getBeatRate() {
        return beat_rate;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getDeviceRecordId() {
        return device_record_id;
    }
}
