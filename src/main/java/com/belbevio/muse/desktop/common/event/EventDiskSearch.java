package com.belbevio.muse.desktop.common.event;

/**
 * Asks for a search of the attached disks for song files (the empty local list's button, the
 * settings panel); EventDiskSearchSuccess tells when it is done.
 */
public class EventDiskSearch {
}
