/*
 * Maps the "accompaniment" action to onOriginal on the callback, with a reply string resource for
 * the base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Accompaniment only. */
public class NinthAnswerHandler extends BaseAnswerHandler {
    public NinthAnswerHandler() {
        super("accompaniment", R.string.ifly_answer_accompaniment);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // false selects the accompaniment rather than the original.
        callback.onOriginal(false);
    }
}
