package com.pelmezo.player.download;

import com.pelmezo.android.stb.util.model.AvInfo;

import java.util.Locale;

/** The answer to a song's media-information request: its status and what it told. */
public class DownLoadStatus {
    public final int code;
    public final String message;
    public AvInfo avInfo;

    public DownLoadStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** What the header requests tell about the file to download. */
    public static class DownloadRange {
        /** The size the media information gives, 0 when it gives none. */
        public final long fileLength;
        public final long contentLength;
        public final String eTag;

        public DownloadRange(long fileLength, long contentLength, String eTag) {
            this.fileLength = fileLength;
            this.contentLength = contentLength;
            this.eTag = eTag;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "DownloadRange{fileLength=%d, contentLength=%d, eTag=%s}",
                    fileLength, contentLength, eTag);
        }
    }
}
