/*
 * Handles the MUSIC_DOWN action by calling onMusicVolume(false), which gives a direction only and
 * no amount from the answer; when the listener is null the call is skipped.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Music quieter. */
public class z implements ActionHandler {
    @Override
    public String getAction() {
        return Action.MUSIC_DOWN.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onMusicVolume(false);
        }
    }
}
