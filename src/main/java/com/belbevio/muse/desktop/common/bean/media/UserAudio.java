package com.belbevio.muse.desktop.common.bean.media;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * A song a user recorded and uploaded. file_key and lyric_key name its audio and lyric files in
 * the cloud storage.
 */
public class UserAudio extends Media {
    public String id = "";
    public String name = "";
    public List<Singer> singers = new ArrayList<>();
    public String file_key = "";
    public String lyric_key = "";

    @Override
    public int getMediaType() {
        return TYPE_USER_AUDIO;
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
