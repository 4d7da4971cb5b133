package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * The song being downloaded as the marquee shows it: its id, "name progress%" text and speed.
 */
public class DownloadingInfo {
    public String mediaId = "";
    public String infoAndProgress = "";
    public String speed = "";

    public void clear() {
        mediaId = "";
        infoAndProgress = "";
        speed = "";
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mediaId);
    }
}
