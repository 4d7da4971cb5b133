package com.belbevio.muse.desktop.network.http.request;

/**
 * Calls a room service (a waiter, cups, dice ...), by its name.
 */
public class CallRoomServiceRequest {
    public String call_type;

    public CallRoomServiceRequest(String callType) {
        this.call_type = callType;
    }
}
