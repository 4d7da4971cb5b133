package com.belbevio.muse.desktop.network.http.request;

/**
 * Reports a file uploaded to the file store: its path on the box, its kind (postfix), its fid in
 * the store and its size.
 */
public class ReportFileRequest {
    public String path;
    public String postfix;
    public String fid;
    public long size;

    public void setPath(String path) {
        this.path = path;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
