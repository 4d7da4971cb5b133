/*
 * Wraps one app-store package list that starts empty.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Pkg;


import java.util.ArrayList;
import java.util.List;

/**
 * One app list of the app store.
 */
public class GetAppStoreListResponse extends BaseResponse {
    private List<Pkg> list = new ArrayList<>();

    public List<Pkg> getList() {
        return list;
    }

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
