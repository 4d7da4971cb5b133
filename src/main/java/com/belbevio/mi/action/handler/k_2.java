/*
 * Handles the LIGHT_BEAUTIFUL action by asking onSwitchLight for the fixed scene id "6", passed as
 * a string and not a number; no answer field is read, and a null listener is skipped.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Light scene 6. */
public class k_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_BEAUTIFUL.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onSwitchLight("6");
        }
    }
}
