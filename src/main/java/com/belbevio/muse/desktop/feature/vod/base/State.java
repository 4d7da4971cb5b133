package com.belbevio.muse.desktop.feature.vod.base;

import android.os.Message;

/** Base state: does nothing on enter and exit, and handles no message. */
public class State implements StateEvent {

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }
}
