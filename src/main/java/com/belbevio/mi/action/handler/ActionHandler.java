package com.belbevio.mi.action.handler;

import android.content.Context;

import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Carries out one action of the Xiaomi assistant's answers. */
public interface ActionHandler {

    /** The action (Action's value) this handler carries out. */
    String getAction();

    /** listener may be null while the app has not set one: then nothing is done. */
    void execute(MiAnswer answer, VoiceActionListener listener);

    /** The text shown for the answer: the assistant's own by default. */
    default String getDisplayText(Context context, MiAnswer answer) {
        return answer.getToDisplay();
    }
}
