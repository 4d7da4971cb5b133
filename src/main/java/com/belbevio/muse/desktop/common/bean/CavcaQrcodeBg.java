package com.belbevio.muse.desktop.common.bean;

/**
 * The background of a copyright-fee payment QR code: the picture at bg_img_url is drawn at
 * (base_x, base_y), base_width by base_height, and the QR code on it at (x, y), width by height.
 */
public class CavcaQrcodeBg {
    public String bg_img_url;
    public int base_x;
    public int base_y;
    public int base_width;
    public int base_height;
    public int x;
    public int y;
    public int width;
    public int height;
}
