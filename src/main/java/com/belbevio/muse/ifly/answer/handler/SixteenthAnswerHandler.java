/*
 * Maps the "tone_up" action to onTone on the callback, with a reply string resource for the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Key up. */
public class SixteenthAnswerHandler extends BaseAnswerHandler {
    public SixteenthAnswerHandler() {
        super("tone_up", R.string.ifly_answer_tone_up);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // true raises the key; the tone_down handler passes false.
        callback.onTone(true);
    }
}
