package com.belbevio.muse.desktop.common.event;

/** A disk search (or a database upgrade) finished: the local song lists reload. */
public class EventDiskSearchSuccess {
}
