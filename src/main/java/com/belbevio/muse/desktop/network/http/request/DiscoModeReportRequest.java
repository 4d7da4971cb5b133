package com.belbevio.muse.desktop.network.http.request;

/**
 * Reports that the room switched its disco mode.
 */
public class DiscoModeReportRequest {
}
