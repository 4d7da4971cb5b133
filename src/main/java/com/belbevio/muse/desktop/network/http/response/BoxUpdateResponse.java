package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.Place;


/**
 * The local media server's answer when the box announces itself: the box's record, the place it
 * stands in and the QR code for ordering to it.
 */
public class BoxUpdateResponse extends BaseResponse {
    private Box box;
    private Place place;
    private String qrcode;

    public Box getBox() {
        return box;
    }

    public Place getPlace() {
        return place;
    }

    public String getQrcode() {
        return qrcode;
    }
}
