package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.UserMedia;

/**
 * Where a user's media is stored on the box. needDownload is set on this side when it is not
 * there yet.
 */
public class UserMediaResponse extends BaseResponse {
    public UserMedia user_media;
    private transient boolean needDownload;

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }
}
