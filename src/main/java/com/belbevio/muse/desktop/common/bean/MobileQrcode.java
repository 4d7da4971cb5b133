package com.belbevio.muse.desktop.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL a phone scans to order songs on this box, and the backgrounds it is shown on in turn.
 */
public class MobileQrcode {
    public String qrcode;
    public List<TsMobileQrcodeBg> bgs = new ArrayList<>();
}
