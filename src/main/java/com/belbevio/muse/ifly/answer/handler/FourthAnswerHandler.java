/*
 * Maps the "next_song" action to the callback's onNextSong, passing a reply string resource to the
 * base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** The next song. */
public class FourthAnswerHandler extends BaseAnswerHandler {
    public FourthAnswerHandler() {
        super("next_song", R.string.ifly_answer_next_song);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields.
        callback.onNextSong();
    }
}
