package com.belbevio.muse.desktop.network.http.request;

/**
 * The collected operation log, as the text the reporter wrote.
 */
public class OpReportRequest {
    public String data;

    public OpReportRequest(String data) {
        this.data = data;
    }
}
