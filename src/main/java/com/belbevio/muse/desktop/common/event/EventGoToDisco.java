package com.belbevio.muse.desktop.common.event;

/**
 * Asks the home page to open the disco page (ignored while disco is turned off).
 */
public class EventGoToDisco {
}
