package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Picks an item of the list on screen by its number. */
public class TwentyFourthAnswerHandler extends BaseAnswerHandler {
    public TwentyFourthAnswerHandler() {
        super("select");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onSelectItem(answer.getIndex());
    }
}
