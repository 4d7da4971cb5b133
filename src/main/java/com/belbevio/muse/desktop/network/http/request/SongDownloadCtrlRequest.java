package com.belbevio.muse.desktop.network.http.request;

/**
 * Starts (ctl 1) or stops (ctl 2) the download of one medium.
 */
public class SongDownloadCtrlRequest {
    public String media_id;
    public int media_type;
    public int ctl;
}
