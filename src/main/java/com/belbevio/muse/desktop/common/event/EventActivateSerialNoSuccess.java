package com.belbevio.muse.desktop.common.event;

/**
 * The box was activated with a serial number; the launch screen goes on starting.
 */
public class EventActivateSerialNoSuccess {
}
