/*
 * Answers the OPEN_AC action by calling the listener's onAirConditioner with true.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Turns the air conditioner on. */
public class ad implements ActionHandler {
    @Override
    public String getAction() {
        return Action.OPEN_AC.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Only true is ever passed here, and the answer's fields are not read.
        if (listener != null) {
            listener.onAirConditioner(true);
        }
    }
}
