package com.belbevio.muse.desktop.feature.mic.usb;

/**
 * Told by MicServiceConnector when the USB microphone service connects (with the control that
 * talks to it) and when it goes away.
 */
public interface MicListener {
    void onConnected(UsbMicControl control);

    void onDisconnected();
}
