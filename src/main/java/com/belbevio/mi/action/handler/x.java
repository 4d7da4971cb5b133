/*
 * Handles the MIC_UP action by calling onMicVolume(true), the counterpart of MIC_DOWN's false; no
 * step size comes from the answer, and a null listener is skipped.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Microphone louder. */
public class x implements ActionHandler {
    @Override
    public String getAction() {
        return Action.MIC_UP.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onMicVolume(true);
        }
    }
}
