package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Opens the favourite songs. */
public class EighteenthAnswerHandler implements AnswerHandler {
    @Override
    public String getAction() {
        return "open_fav";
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
            callback.onShowFavorites();
        }
    }
}
