package com.belbevio.muse.desktop.common.event;

/** Posted by the settings' "check for upgrade" entry: the app looks for a newer version now. */
public class EventCheckUpgrade {
}
