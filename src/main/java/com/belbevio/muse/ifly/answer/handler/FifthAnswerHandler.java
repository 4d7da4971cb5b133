/*
 * Maps the "replay" action to the callback's onReplay, passing a reply string resource to the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Sings the song again. */
public class FifthAnswerHandler extends BaseAnswerHandler {
    public FifthAnswerHandler() {
        super("replay", R.string.ifly_answer_replay);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields.
        callback.onReplay();
    }
}
