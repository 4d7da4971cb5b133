package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;


import java.util.List;

/**
 * The songs of the custom public-play list.
 */
public class CustomPubPlayResponse extends BaseResponse {
    public List<CustomPubPlay> list;

    public List<CustomPubPlay> getList() {
        return list;
    }
}
