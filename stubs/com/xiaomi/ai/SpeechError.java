/*
 * Stands in for the Xiaomi speech SDK's SpeechError (com.xiaomi.ai).
 */
package com.xiaomi.ai;

public class SpeechError {
    private final int errCode;
    private final String errMsg;

    public SpeechError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
