/*
 * Stands in for iFlytek AIUI's AIUIEvent (com.iflytek.aiui): an event from the agent, its type,
 * two arguments and its description (JSON).
 */
package com.iflytek.aiui;

public class AIUIEvent {
    public final int eventType;
    public final int arg1;
    public final int arg2;
    public final String info;

    public AIUIEvent(int eventType, int arg1, int arg2, String info) {
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.info = info;
    }
}
