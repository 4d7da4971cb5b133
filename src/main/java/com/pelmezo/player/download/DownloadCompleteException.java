package com.pelmezo.player.download;

/** The file was already downloaded whole: reported as a finished download. */
public class DownloadCompleteException extends Exception {

    public DownloadCompleteException(String message) {
        super(message);
    }
}
