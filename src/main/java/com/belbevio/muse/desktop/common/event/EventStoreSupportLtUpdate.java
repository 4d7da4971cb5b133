package com.belbevio.muse.desktop.common.event;

/** Posted when the store changed whether the room lights support the flash (CommonConfig.supportLt). */
public class EventStoreSupportLtUpdate {
}
