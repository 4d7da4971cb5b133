package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * A music video a user made: mv names it and mv_url is where it streams from.
 */
public class UserMv extends UserMadeMedia {
    public String mv = "";
    public String mv_url = "";
    public int origin = -1;
    public int accomp = -1;
    public int volume;
    public String codec;
    public List<String> tags;

    @Override
    public int getMediaType() {
        return TYPE_USER_MV;
    }

    @Override
    public int getOrigin() {
        return origin;
    }

    @Override
    public int getAccomp() {
        return accomp;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    /** The singers' names, as an MV's singers are sent. */
    public List<String> getUserMvSingers() {
        List<String> names = new ArrayList<>();
        for (Singer singer : getSingers()) {
            if (singer != null && singer.getName() != null) {
                names.add(singer.getName());
            }
        }
        return names;
    }
}
