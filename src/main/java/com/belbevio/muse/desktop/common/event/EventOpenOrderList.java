package com.belbevio.muse.desktop.common.event;

/** The control bar asks for the order list. */
public class EventOpenOrderList {
}
