/*
 * Five constants naming where a control input came from; the enum has no fields or methods.
 */
package com.belbevio.muse.desktop.ui.video;

public enum ControlSource {
    TOUCH_EVENT,
    KEY_EVENT,
    MOBILE_CTRL,
    AUDIO_CTRL,
    DEVICE_CTRL,
}
