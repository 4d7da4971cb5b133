package com.belbevio.muse.desktop.feature.roomservice;

/**
 * Shows the room services' state: which are called, whether any is calling, and messages.
 */
public interface RoomServiceView {
    void onCallStatusChanged();

    void onCallingStateChanged(boolean isOnCalling);

    void showMessage(String message);
}
