package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.Pack;

/** Posted when the login found an upgrade pack that is to be installed without asking the user. */
public class EventSilentUpgrade {
    private final Pack pack;

    public EventSilentUpgrade(Pack pack) {
        this.pack = pack;
    }

    public Pack getPack() {
        return pack;
    }
}
