/*
 * Handles the LIGHT_SLOW_ROCK action by sending the fixed scene id "8" to onSwitchLight, whatever
 * the answer holds; with a null listener the call is skipped.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Light scene 8. */
public class u implements ActionHandler {
    @Override
    public String getAction() {
        return Action.LIGHT_SLOW_ROCK.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onSwitchLight("8");
        }
    }
}
