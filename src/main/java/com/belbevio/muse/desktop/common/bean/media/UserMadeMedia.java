package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user made and uploaded (an audio, a video, an MV): its id, its name and who sings in it.
 */
public abstract class UserMadeMedia extends Media {
    public String id = "";
    public String name = "";
    public List<Singer> singers = new ArrayList<>();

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
