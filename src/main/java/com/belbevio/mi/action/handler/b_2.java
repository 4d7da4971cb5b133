/*
 * Handles the CALL_SERVICE action by passing the answer's service type and count to the listener's
 * onCallService; when no listener is given, execute does nothing and reads nothing.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Calls the staff. */
public class b_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.CALL_SERVICE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onCallService(answer.getServiceType(), answer.getCount());
        }
    }
}
