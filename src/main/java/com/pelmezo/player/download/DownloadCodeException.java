package com.pelmezo.player.download;

/** A download failed with a code of its own. */
public class DownloadCodeException extends Exception {
    private final int code;

    public DownloadCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
