/*
 * Maps original to onOriginal(true). Its reply resource makes the base class show the dialog,
 * using that string whenever the assistant's reply is empty.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Original vocals. */
public class EighthAnswerHandler extends BaseAnswerHandler {
    public EighthAnswerHandler() {
        super("original", R.string.ifly_answer_original);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onOriginal(true);
    }
}
