package com.belbevio.muse.desktop.feature.disco2;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The shop's room-close control: while it is on, the room counts as closed and the pages ignore
 * what would change the room (broadcasts, app installs).
 */
@Singleton
public class RoomCloseController {
    private volatile boolean roomCloseCtrl;

    @Inject
    public RoomCloseController() {
    }

    public void setRoomCloseCtrl(boolean enabled) {
        roomCloseCtrl = enabled;
    }

    public boolean isClosed() {
        return roomCloseCtrl;
    }

    /** Whether the control holds the room closed now, so room actions are refused. */
    public boolean isRoomCloseAllowed() {
        return roomCloseCtrl;
    }
}
