/*
 * Maps the "top_song" action to the callback's onTopLastSong, passing a reply string resource to
 * the base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Moves the song ordered last to the top. */
public class TwentyFirstAnswerHandler extends BaseAnswerHandler {
    public TwentyFirstAnswerHandler() {
        super("top_song", R.string.ifly_answer_top_song);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // No answer field is passed, so which song moves is up to the callback.
        callback.onTopLastSong();
    }
}
