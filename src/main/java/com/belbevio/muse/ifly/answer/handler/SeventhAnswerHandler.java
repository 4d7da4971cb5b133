/*
 * Maps the "resume" action to the callback's onResume, passing a reply string resource to the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Plays on. */
public class SeventhAnswerHandler extends BaseAnswerHandler {
    public SeventhAnswerHandler() {
        super("resume", R.string.ifly_answer_resume);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields.
        callback.onResume();
    }
}
