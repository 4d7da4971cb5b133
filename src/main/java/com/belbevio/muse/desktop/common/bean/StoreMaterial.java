package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * A file the store settings point at (boot logo, boot animation, logos, skin package,
 * agreement): where it is downloaded from, its md5, the local name and extension it is saved
 * under, and the local path once it is there.
 */
public class StoreMaterial {
    private final String url;
    private final String md5;
    private String name = "";
    private String ext = "";
    private String path = "";

    public StoreMaterial(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    /**
     * A material without a download URL does not exist.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * name.ext, or the bare name when no extension is set.
     */
    public String getFileName() {
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
