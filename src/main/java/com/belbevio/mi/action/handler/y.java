package com.belbevio.mi.action.handler;

import com.belbevio.mi.action.Action;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/** Orders a song: searches by the singer and song that were asked for. */
public class y implements ActionHandler {
    @Override
    public String getAction() {
        return Action.MUSIC.toString();
    }

    @Override
    public void execute(MiAnswer answer, VoiceActionListener listener) {
        if (listener != null) {
            listener.onSearchSong(answer.getSingerName(), answer.getSongName());
        }
    }
}
