/*
 * Handles the LIGHT_SOFT action by sending the fixed scene id "1" to onSwitchLight; the answer is
 * not consulted, and a null listener leaves execute doing nothing.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Light scene 1. */
public class v implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_SOFT.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onSwitchLight("1");
        }
    }
}
