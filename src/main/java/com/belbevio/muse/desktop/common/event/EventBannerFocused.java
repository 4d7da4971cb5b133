package com.belbevio.muse.desktop.common.event;

/**
 * A home banner gained or lost the focus; the home page highlights it and holds its slides while
 * it is focused.
 */
public class EventBannerFocused {
    private final boolean focused;

    public EventBannerFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean hasFocused() {
        return focused;
    }
}
