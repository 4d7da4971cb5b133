/*
 * Handles the LIGHT_GO_BACK action by calling onRecoverLight, so remembering the earlier light is
 * the listener's job and not this handler's; a null listener skips the call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** The light before the last change. */
public class q implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_GO_BACK.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onRecoverLight();
        }
    }
}
