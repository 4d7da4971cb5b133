/*
 * Stands in for the Xiaomi speech SDK's ServiceEvent (com.xiaomi.ai): an event of the cloud
 * service. The stand-in has no service, so it raises none.
 */
package com.xiaomi.ai;

public class ServiceEvent {
    private final int eventCode;
    private final String eventMsg;

    public ServiceEvent(int eventCode, String eventMsg) {
        this.eventCode = eventCode;
        this.eventMsg = eventMsg;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
