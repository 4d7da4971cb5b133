package com.belbevio.muse.desktop.common.event;

/**
 * The local media server answered with an error code that the app must react to (its database
 * is broken).
 */
public class EventMlsResponseError {
    private final int errcode;

    public EventMlsResponseError(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }
}
