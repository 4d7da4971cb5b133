package com.belbevio.muse.desktop.network.http.request;

import java.util.List;


/**
 * Asks the local media server to download a medium: is_top 1 puts it first in the queue and 2
 * plays it now; media_type is the Media type code; user audio carries its file and lyric keys,
 * a user MV its name, singers, owner and mv.
 */
public class SongDownloadRequest {
    public String media_id;
    public int is_top;
    public int media_type;
    public String file_key;
    public String lyric_key;
    public String media_name;
    public List<String> singers;
    public String unionid;
    public String mv;
    public long download_at;

    public SongDownloadRequest(String mediaId) {
        this.media_id = mediaId;
    }
}
