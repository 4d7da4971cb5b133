/*
 * Answers SET_VOLUME by passing answer.getVolume() to onSetVolume; as and at send only a
 * direction.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Sets the volume. */
public class an implements ActionHandler {
    @Override
    public String getAction() {
        return Action.SET_VOLUME.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            // The value goes through unchanged; no range check is made here.
            listener.onSetVolume(answer.getVolume());
        }
    }
}
