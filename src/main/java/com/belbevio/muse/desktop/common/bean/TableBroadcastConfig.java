package com.belbevio.muse.desktop.common.bean;

/**
 * Table broadcast: whether the table number of the next order is announced on screen, and
 * whether and how loudly it is also spoken.
 */
public class TableBroadcastConfig {
    private boolean enable;
    private boolean enableTts;
    private int ttsVolume = 50;

    public TableBroadcastConfig() {
    }

    public TableBroadcastConfig(boolean enable, boolean enableTts, int ttsVolume) {
        this.enable = enable;
        this.enableTts = enableTts;
        this.ttsVolume = ttsVolume;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableTts() {
        return enableTts;
    }

    public int getTtsVolume() {
        return ttsVolume;
    }
}
