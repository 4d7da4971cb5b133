/*
 * Handles the LIGHT_DEFAULT action through onDefaultLight instead of onSwitchLight with a scene
 * id, so the listener picks the light; a null listener skips the call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** The room's own light. */
public class o implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_DEFAULT.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onDefaultLight();
        }
    }
}
