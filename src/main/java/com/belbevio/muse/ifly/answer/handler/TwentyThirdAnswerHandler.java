package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** The next page of the list on screen. */
public class TwentyThirdAnswerHandler implements AnswerHandler {
    @Override
    public String getAction() {
        return "next_page";
    }

    @Override
    public boolean showsDialog() {
        return false;
    }

    @Override
    public String getDialogText(Context context, AiuiAnswer answer) {
        return answer.getText();
    }

    @Override
    public void handle(AiuiAnswer answer, DoneCallback callback) {
        if (callback != null) {
            callback.onNextPage();
        }
    }
}
