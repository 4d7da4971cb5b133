package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * A binary patch that turns the installed version vc of a package into the new one.
 */
public class Patch {
    private int vc;
    private String url;
    private String md5;

    public int getVc() {
        return vc;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }
}
