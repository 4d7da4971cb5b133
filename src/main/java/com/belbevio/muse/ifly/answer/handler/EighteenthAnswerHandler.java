/*
 * Maps open_fav to the callback's favourites action. There is no reply resource, so no dialog is
 * shown and the assistant's reply passes through unchanged.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Opens the favourite songs. */
public class EighteenthAnswerHandler extends BaseAnswerHandler {
    public EighteenthAnswerHandler() {
        super("open_fav");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onShowFavorites();
    }
}
