package com.belbevio.muse.desktop.network.httpserver.request;

/**
 * Progress of one media download on the local media server. download_status follows the media's
 * download states; errcode and errdetail tell a failure; the paths are set once the files are on
 * the box.
 */
public class SongDownloadUpdateRequest {
    public String media_id;
    public int progress;
    public int download_status;
    public String download_speed;
    public String download_url;
    public String full_size;
    public int errcode;
    public String errdetail;
    public String file_name;
    public String file_path;
    public String liu_shui_ying_path;
    public String lyric_path;
}
