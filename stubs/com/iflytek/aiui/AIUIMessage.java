/*
 * Stands in for iFlytek AIUI's AIUIMessage (com.iflytek.aiui): a command to the agent, with its
 * arguments, parameters and data (audio, or text to speak).
 */
package com.iflytek.aiui;

public class AIUIMessage {
    final int msgType;
    final byte[] data;

    /** The arguments and parameters tune the cloud's handling, which the stand-in does not do. */
    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.data = data;
    }
}
