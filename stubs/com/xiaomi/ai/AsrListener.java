/*
 * Stands in for the Xiaomi speech SDK's AsrListener (com.xiaomi.ai): speech recognition events.
 */
package com.xiaomi.ai;

public interface AsrListener {
    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsDb);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResults(SpeechResult result);

    void onPartialResults(SpeechResult result);

    void onEvent();

    void onFileStored(String path, String type);
}
