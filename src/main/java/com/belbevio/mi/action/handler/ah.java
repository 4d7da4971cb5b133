/*
 * Forwards the previous-page action to onPrevPage, the mirror of ab's onNextPage.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** The previous page of the list on screen. */
public class ah implements ActionHandler {
    @Override
    public String getAction() {
        return Action.PREV_PAGE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Keeps no page state, so each answer calls onPrevPage whatever page is shown.
        if (listener != null) {
            listener.onPrevPage();
        }
    }
}
