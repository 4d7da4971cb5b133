/*
 * Maps mic_down to onMicVolume(false). Its reply resource makes the base class show the dialog,
 * using that string whenever the assistant's reply is empty.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Microphone quieter. */
public class FifteenthAnswerHandler extends BaseAnswerHandler {
    public FifteenthAnswerHandler() {
        super("mic_down", R.string.ifly_answer_mic_down);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onMicVolume(false);
    }
}
