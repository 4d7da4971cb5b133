package com.belbevio.muse.desktop.common.bean;

import android.graphics.Bitmap;

/**
 * One background picture for the mobile QR code: bg is appended to the code's URL, path is the
 * picture on the box, shown for show_time seconds. The QR code is drawn at (qr_posx, qr_posy),
 * qr_width by qr_height, in the picture's bg_width by bg_height pixels.
 */
public class TsMobileQrcodeBg {
    public String bg;
    public String path;
    public long show_time;
    public int bg_width;
    public int bg_height;
    public int qr_width;
    public int qr_height;
    public int qr_posx;
    public int qr_posy;
    /** The decoded picture, once it has been loaded. */
    public transient Bitmap bitmap;
}
