/*
 * Stands in for the Xiaomi speech SDK's NlpListener (com.xiaomi.ai): the understood intent.
 */
package com.xiaomi.ai;

public interface NlpListener {
    void onResult(SpeechResult result);

    void onError(SpeechError error);
}
