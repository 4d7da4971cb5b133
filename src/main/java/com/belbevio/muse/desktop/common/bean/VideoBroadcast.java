package com.belbevio.muse.desktop.common.bean;

/**
 * A live video stream that the box can broadcast on its screen: its id, the label shown in the
 * list and the stream URL. playing is local state, not part of the server's JSON.
 */
public class VideoBroadcast {
    private String id;
    private String label;
    private String url;
    private transient boolean playing;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
