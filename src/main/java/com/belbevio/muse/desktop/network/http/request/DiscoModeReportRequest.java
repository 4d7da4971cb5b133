package com.belbevio.muse.desktop.network.http.request;

/**
 * Reports that the room switched its disco mode.
 */
public class DiscoModeReportRequest {
    /** DiscoPlaylistManager's mode, 0 for off. */
    public int mode;

    public DiscoModeReportRequest(int mode) {
        this.mode = mode;
    }
}
