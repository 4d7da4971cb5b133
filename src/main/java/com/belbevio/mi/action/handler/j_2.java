/*
 * Handles the JOKE action by handing the answer's mediaUrl to onPlayAudio as it is, without
 * checking it for null or empty; a null listener skips the call.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Plays the joke the answer points at. */
public class j_2 implements ActionHandler {
    @Override
    public String getAction() {
        return Action.JOKE.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onPlayAudio(answer.getMediaUrl());
        }
    }
}
