package com.belbevio.muse.desktop.common.bean.media;

/**
 * A song a user recorded and uploaded. file_key and lyric_key name its audio and lyric files in
 * the cloud storage.
 */
public class UserAudio extends UserMadeMedia {
    public String file_key = "";
    public String lyric_key = "";

    @Override
    public int getMediaType() {
        return TYPE_USER_AUDIO;
    }
}
