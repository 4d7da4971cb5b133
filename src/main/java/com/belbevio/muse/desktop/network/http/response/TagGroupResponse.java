/*
 * Holds the tag groups in a list that starts empty; getList hands back that same list, not a copy.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.TagGroup;


import java.util.ArrayList;
import java.util.List;

/**
 * The tag groups of one kind.
 */
public class TagGroupResponse extends BaseResponse {
    private List<TagGroup> list = new ArrayList<>();

    public List<TagGroup> getList() {
        return list;
    }
}
