package com.belbevio.muse.desktop.common.event;

/** Posted when the store turned the battery indicator on or off (CommonConfig.showBattery). */
public class EventShowBatteryUpdate {
}
