package com.belbevio.muse.desktop.network.http.request;

import java.util.ArrayList;
import java.util.List;


/**
 * Starts (ctl 0) or stops (ctl 1) the downloads of several media.
 */
public class SongDownloadListCtrlRequest {
    public List<DownloadMedia> medias = new ArrayList<>();
    public int ctl;

    public static class DownloadMedia {
        public String media_id;
        public int media_type;
    }
}
