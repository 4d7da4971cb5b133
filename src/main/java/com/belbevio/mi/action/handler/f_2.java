/*
 * Handles the CLOSE_PAGE action by calling the listener's onClosePage with no arguments, so
 * nothing from the answer is used; a null listener skips the call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Closes the list on screen. */
public class f_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.CLOSE_PAGE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onClosePage();
        }
    }
}
