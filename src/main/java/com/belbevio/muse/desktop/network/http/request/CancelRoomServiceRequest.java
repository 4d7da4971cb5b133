/*
 * Keeps the names in a list owned by the request: both constructors build a new ArrayList, so
 * later changes to the caller's list don't reach it, while getCallTypes hands out that live list.
 */
package com.belbevio.muse.desktop.network.http.request;

import java.util.ArrayList;
import java.util.List;


/**
 * Cancels called room services, by their names.
 */
public class CancelRoomServiceRequest {
    private final List<String> call_types;

    public CancelRoomServiceRequest(String callType) {
        this.call_types = new ArrayList<>();
        this.call_types.add(callType);
    }

    public CancelRoomServiceRequest(List<String> callTypes) {
        this.call_types = new ArrayList<>(callTypes);
    }

    public List<String> getCallTypes() {
        return call_types;
    }

    public boolean isEmpty() {
        return call_types.isEmpty();
    }
}
