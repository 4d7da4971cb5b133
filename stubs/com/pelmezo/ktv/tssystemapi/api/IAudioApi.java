/*
 * Stands in for the Thunder box system API's IAudioApi (com.pelmezo.ktv.tssystemapi.api): the
 * box's output equaliser.
 */
package com.pelmezo.ktv.tssystemapi.api;

import com.pelmezo.ktv.tssystemapi.audio.EqMode;

public interface IAudioApi {
    boolean isEnableAudioEQ();

    void enableAudioEQ(boolean enable);

    /** Sets one band: 0 when it was applied. */
    int setAudioEQ(int index, int type, double boost, double q);

    int setAudioEQMode(EqMode mode);
}
