package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Opens the ordered songs, to pick one to sing first. */
public class SecondAnswerHandler extends BaseAnswerHandler {
    public SecondAnswerHandler() {
        super("open_ordered");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onShowOrderedList();
    }
}
