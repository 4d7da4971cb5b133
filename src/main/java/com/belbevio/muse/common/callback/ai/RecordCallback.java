package com.belbevio.muse.common.callback.ai;

/**
 * Handed the microphone's sound as the recording engine reads it (16-bit PCM, mono), for the voice
 * assistant to listen to.
 */
public interface RecordCallback {
    void onRecord(byte[] pcm);
}
