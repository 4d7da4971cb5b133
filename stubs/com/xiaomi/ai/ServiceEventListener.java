/*
 * Stands in for the Xiaomi speech SDK's ServiceEventListener (com.xiaomi.ai).
 */
package com.xiaomi.ai;

public interface ServiceEventListener {
    void onEvent(ServiceEvent event);
}
