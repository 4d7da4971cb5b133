/*
 * Handles the ENTER_FULL_SCREEN action by calling onFullScreen(true); it shares that listener
 * method with the exit handler, which passes false, and it skips a null listener.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Video to full screen. */
public class g_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.ENTER_FULL_SCREEN.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onFullScreen(true);
        }
    }
}
