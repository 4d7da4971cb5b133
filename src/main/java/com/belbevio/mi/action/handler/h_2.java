/*
 * Handles the EXIT_FULL_SCREEN action by calling onFullScreen(false), the counterpart of the enter
 * handler's true; the answer is not read, and a null listener skips everything.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Video out of full screen. */
public class h_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.EXIT_FULL_SCREEN.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onFullScreen(false);
        }
    }
}
