/*
 * Maps the "close" action to the callback's onClosePage.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Closes the list on screen. */
public class TwentyFifthAnswerHandler extends BaseAnswerHandler {
    public TwentyFifthAnswerHandler() {
        // Passes only the action name, with no reply string resource.
        super("close");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onClosePage();
    }
}
