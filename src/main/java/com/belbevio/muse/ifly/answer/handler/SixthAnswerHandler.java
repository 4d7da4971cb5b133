/*
 * Maps the "pause" action to the callback's onPause, passing a reply string resource to the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Pauses the song. */
public class SixthAnswerHandler extends BaseAnswerHandler {
    public SixthAnswerHandler() {
        super("pause", R.string.ifly_answer_pause);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields.
        callback.onPause();
    }
}
