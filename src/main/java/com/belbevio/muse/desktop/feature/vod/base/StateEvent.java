package com.belbevio.muse.desktop.feature.vod.base;

import android.os.Message;

/** A state as the machine sees it: entered, left, and asked to handle each message. */
public interface StateEvent {
    void onEnter();

    void onExit();

    /** Returns true when the message was handled here. */
    boolean processMessage(Message msg);

    String getStateName();
}
