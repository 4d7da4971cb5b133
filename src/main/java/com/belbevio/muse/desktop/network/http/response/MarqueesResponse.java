package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Marquee;


import java.util.ArrayList;
import java.util.List;

/**
 * The marquee texts set for the room.
 */
public class MarqueesResponse extends BaseResponse {
    private List<Marquee> list = new ArrayList<>();

    public List<Marquee> getList() {
        return list;
    }
}
