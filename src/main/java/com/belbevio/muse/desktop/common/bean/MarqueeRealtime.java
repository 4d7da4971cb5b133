package com.belbevio.muse.desktop.common.bean;

/**
 * A marquee text pushed for immediate display, repeated count times.
 */
public class MarqueeRealtime {
    private String content;
    private int count;

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }
}
