package com.belbevio.muse.desktop.common.event;

/** Posted once play-while-download was switched and the new setting is in force. */
public class EventSwitchPlayWhileDownloadSuccess {
}
