/*
 * Stands in for the Xiaomi speech SDK's TtsListener (com.xiaomi.ai): speech synthesis and playback
 * events.
 */
package com.xiaomi.ai;

import android.media.AudioTrack;

public interface TtsListener {
    void onTtsGotURL(String url);

    void onTtsTransStart();

    void onTtsTransEnd(boolean success);

    void onPlayStart(AudioTrack track);

    void onPlayFinish();

    void onError(SpeechError error);

    void onPCMData(PCMInfo info);
}
