/*
 * Maps the "tone_down" action to onTone on the callback, with a reply string resource for the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Key down. */
public class SeventeenthAnswerHandler extends BaseAnswerHandler {
    public SeventeenthAnswerHandler() {
        super("tone_down", R.string.ifly_answer_tone_down);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // false lowers the key; the tone_up handler passes true.
        callback.onTone(false);
    }
}
