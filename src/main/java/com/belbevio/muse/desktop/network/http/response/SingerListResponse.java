package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Singer;


import java.util.ArrayList;
import java.util.List;

/**
 * One page of singers and the total number of matches.
 */
public class SingerListResponse extends BaseResponse {
    private List<Singer> list = new ArrayList<>();
    private int total;

    public List<Singer> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
