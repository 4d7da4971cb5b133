package com.belbevio.muse.desktop.common.event;

/** The control bar asks for the search page. */
public class EventOpenSearch {
}
