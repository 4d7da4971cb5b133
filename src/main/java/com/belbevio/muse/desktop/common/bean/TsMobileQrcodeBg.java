package com.belbevio.muse.desktop.common.bean;

/**
 * One background picture for the mobile QR code; bg is appended to the code's URL.
 */
public class TsMobileQrcodeBg {
    public String bg;
}
