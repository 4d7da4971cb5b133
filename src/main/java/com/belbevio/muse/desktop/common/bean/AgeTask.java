package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * One age test download: the URL, the md5 the file must have, and where it was saved once it
 * downloaded. A task without a URL is not valid.
 */
public class AgeTask {
    private String url = "";
    private String md5 = "";
    private String path = "";

    public AgeTask() {
    }

    public AgeTask(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
