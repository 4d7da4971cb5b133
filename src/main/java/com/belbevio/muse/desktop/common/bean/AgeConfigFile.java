package com.belbevio.muse.desktop.common.bean;

/**
 * One test video or file of the age test config: its path on the file server (or a full URL) and
 * its md5.
 */
public class AgeConfigFile {
    private String path;
    private String md5;

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }
}
