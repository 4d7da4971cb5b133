/*
 * Forwards the REPLAY action to the listener's onReplay.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Sings the song again. */
public class al implements ActionHandler {
    @Override
    public String getAction() {
        return Action.REPLAY.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Reads nothing from the answer and keeps no state, so each REPLAY answer calls onReplay
        // once.
        if (listener != null) {
            listener.onReplay();
        }
    }
}
