package com.belbevio.muse.desktop.common.event;

/** The song database finished syncing with the cloud; the settings and lists reload. */
public class EventDbSyncSuccess {
}
