/*
 * Handles the LIGHT_CHANGE action by calling onChangeLight, which leaves the choice of the next
 * scene to the listener; the answer is unused, and a null listener skips the call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** The next light scene. */
public class m implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_CHANGE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onChangeLight();
        }
    }
}
