package com.belbevio.muse.desktop.common.event;

/** The U-disk configuration was applied: the settings page reloads it. */
public class EventUDiskDisableSuccess {
}
