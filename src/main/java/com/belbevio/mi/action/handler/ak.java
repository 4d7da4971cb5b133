/*
 * Answers the RECOVERY action with onMute(false), reversing aj's onMute(true).
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Unmutes. */
public class ak implements ActionHandler {
    @Override
    public String getAction() {
        return Action.RECOVERY.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Nothing in the answer is read; this handler keeps no mute state of its own.
        if (listener != null) {
            listener.onMute(false);
        }
    }
}
