/*
 * Stands in for the Xiaomi speech SDK's AsrRequest (com.xiaomi.ai): how audio is taken and
 * recognised. The stand-in recognises nothing from the audio itself (see SpeechEngine), so the
 * encoder and VAD settings have nothing to act on.
 */
package com.xiaomi.ai;

public class AsrRequest {

    public enum VadMode {
        VAD_MODE_CLOUD
    }

    public enum DataInputMode {
        DATA_INPUT_MODE_BUFFER
    }

    public void enableEncoder(boolean enable) {
    }

    public void setEncodeMode(short mode, int frameSize, int bitRate) {
    }

    public void setUseVad(boolean useVad) {
    }

    public void setVadMode(VadMode mode) {
    }

    /** Only buffer input is offered: audio comes through SpeechEngine.addBuffer. */
    public void setDataInputMode(DataInputMode mode) {
    }
}
