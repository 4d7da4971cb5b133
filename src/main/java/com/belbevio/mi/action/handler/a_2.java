/*
 * Answers the accompaniment action by calling onOriginal with false, the opposite of ae's call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Accompaniment only. */
public class a_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.ACCOMPANIMENT.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // The answer is ignored; this action takes no values from it.
        if (listener != null) {
            listener.onOriginal(false);
        }
    }
}
