/*
 * Forwards the TOP_LAST_SONG action to the listener's onTopLastSong without arguments.
 */
package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Moves the song ordered last to the top. */
public class ar implements ActionHandler {
    @Override
    public String getAction() {
        return Action.TOP_LAST_SONG.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        // Which song counts as last is left to the listener; this handler reads nothing from the
        // answer.
        if (listener != null) {
            listener.onTopLastSong();
        }
    }
}
