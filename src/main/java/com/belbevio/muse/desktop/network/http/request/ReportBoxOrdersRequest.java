package com.belbevio.muse.desktop.network.http.request;

import java.util.List;


/**
 * The box's song orders reported to the cloud service: what kind of list (type) and the media ids
 * in it.
 */
public class ReportBoxOrdersRequest {
    public int type;
    public List<String> list;
}
