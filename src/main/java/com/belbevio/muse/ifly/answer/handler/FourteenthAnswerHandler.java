/*
 * Maps the "mic_up" action to a microphone volume change on the callback, with a reply string
 * resource for the base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Microphone louder. */
public class FourteenthAnswerHandler extends BaseAnswerHandler {
    public FourteenthAnswerHandler() {
        super("mic_up", R.string.ifly_answer_mic_up);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // true means up.
        callback.onMicVolume(true);
    }
}
