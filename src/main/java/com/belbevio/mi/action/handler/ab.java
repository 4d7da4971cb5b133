/*
 * Forwards the next-page action to the listener's onNextPage; ah is its counterpart for the
 * previous page.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** The next page of the list on screen. */
public class ab implements ActionHandler {
    @Override
    public String getAction() {
        return Action.NEXT_PAGE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Holds no state, so repeated answers each call onNextPage again.
        if (listener != null) {
            listener.onNextPage();
        }
    }
}
