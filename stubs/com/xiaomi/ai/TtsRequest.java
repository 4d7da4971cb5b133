/*
 * Stands in for the Xiaomi speech SDK's TtsRequest (com.xiaomi.ai): the text to say.
 */
package com.xiaomi.ai;

public class TtsRequest {
    String textToSpeak;

    public void setTextToSpeak(String text) {
        this.textToSpeak = text;
    }

    /** Nothing is played aloud by the stand-in, so there is no volume to apply. */
    public void setTtsVolume(int volume) {
    }
}
