package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * A music video a user made: mv names it and mv_url is where it streams from.
 */
public class UserMv extends Media {
    public String id = "";
    public String name = "";
    public List<Singer> singers = new ArrayList<>();
    public String mv = "";
    public String mv_url = "";

    @Override
    public int getMediaType() {
        return TYPE_USER_MV;
    }

    @Override
    public String getMediaId() {
        return id;
    }

    @Override
    public String getMediaName() {
        return name;
    }

    @Override
    public List<Singer> getSingers() {
        if (singers == null) {
            singers = new ArrayList<>();
        }
        return singers;
    }
}
