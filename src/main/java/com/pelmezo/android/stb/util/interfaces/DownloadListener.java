package com.pelmezo.android.stb.util.interfaces;

/** Hears how a song's download goes. */
public interface DownloadListener {

    void onDownloaded(String songNo, String path, String fileName, int length);

    void onProgress(String songNo, int progress);

    /** stage: which step failed (header request or download); code and message from it. */
    void onFail(String songNo, int stage, int code, String message);
}
