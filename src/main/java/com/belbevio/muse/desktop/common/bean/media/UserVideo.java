package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * A video a user recorded and uploaded.
 */
public class UserVideo extends Media {
    public String id = "";
    public String name = "";
    public List<Singer> singers = new ArrayList<>();

    @Override
    public int getMediaType() {
        return TYPE_USER_VIDEO;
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
