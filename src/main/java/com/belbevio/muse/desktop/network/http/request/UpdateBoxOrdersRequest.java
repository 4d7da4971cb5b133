package com.belbevio.muse.desktop.network.http.request;

import java.util.List;


/**
 * The box's song orders handed to the local media server: what kind of list (type) and the media
 * ids in it.
 */
public class UpdateBoxOrdersRequest {
    public int type;
    public List<String> list;
}
