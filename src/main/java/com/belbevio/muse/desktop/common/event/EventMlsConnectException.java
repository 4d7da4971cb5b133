package com.belbevio.muse.desktop.common.event;

/**
 * A call to the local media server timed out or its connection was refused.
 */
public class EventMlsConnectException {
}
