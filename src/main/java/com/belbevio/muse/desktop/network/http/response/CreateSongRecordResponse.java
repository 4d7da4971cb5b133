package com.belbevio.muse.desktop.network.http.response;

/**
 * The shareable record of a sung song: its id on the box and the QR code that opens it.
 */
public class CreateSongRecordResponse extends BaseResponse {
    private String device_record_id;
    private String qrcode;

    public String getDeviceRecordId() {
        return device_record_id;
    }

    public String getQrcode() {
        return qrcode;
    }
}
