package com.belbevio.muse.desktop.feature.marquee;

/**
 * The song lines the marquee shows: what plays now and what comes next.
 */
public class DownloadState {
    public String currentText = "";
    public String nextText = "";
}
