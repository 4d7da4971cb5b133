package com.belbevio.muse.desktop.common.bean;

/**
 * The shop (place) the box stands in, as the ordering server names it.
 */
public class Place {
    private String lt_name;
    /** 1 when the shop closes rooms from its ordering server (the room-close control). */
    private int room_close_ctrl;

    public String getLtName() {
        return lt_name;
    }

    public boolean isRoomCloseCtrl() {
        return room_close_ctrl == 1;
    }
}
