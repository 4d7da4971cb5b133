/*
 * Answers the TONE_DOWN action with onTone(false); aq sends onTone(true) for TONE_UP.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Key down. */
public class ap implements ActionHandler {
    @Override
    public String getAction() {
        return Action.TONE_DOWN.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Reads nothing from the answer, so every TONE_DOWN answer makes the same call.
        if (listener != null) {
            listener.onTone(false);
        }
    }
}
