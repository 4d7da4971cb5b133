/*
 * Maps the "stop" action to the callback's onStopSong, passing a reply string resource to the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Stops the song. */
public class TwentySeventhAnswerHandler extends BaseAnswerHandler {
    public TwentySeventhAnswerHandler() {
        super("stop", R.string.ifly_answer_stop);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields.
        callback.onStopSong();
    }
}
