package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Picks an item of the list on screen by its number. */
public class am implements ActionHandler {
    @Override
    public String getAction() {
        return Action.SELECT_ITEM.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onSelectItem(answer.getCount());
        }
    }
}
