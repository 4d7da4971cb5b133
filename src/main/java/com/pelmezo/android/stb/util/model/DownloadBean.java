package com.pelmezo.android.stb.util.model;

/** One song to download: where to, under which id, and how fast. */
public class DownloadBean {
    public String id;
    public String songNo;
    public String downloadDir;
    /** Blocks written per write, at most 64; 0 keeps the default. */
    public int bufferCount;
    /** Bytes per second; 0 means the highest rate. */
    public int speedLimitSecond;
}
