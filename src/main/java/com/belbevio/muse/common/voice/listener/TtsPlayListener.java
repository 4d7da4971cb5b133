package com.belbevio.muse.common.voice.listener;

/** The assistant's speech starts and ends playing, so the app can duck or pause its own sound. */
public interface TtsPlayListener {
    void onPlayStart();

    void onPlayEnd();
}
