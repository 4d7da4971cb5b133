/*
 * Maps the "next_page" action to the callback's onNextPage.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** The next page of the list on screen. */
public class TwentyThirdAnswerHandler extends BaseAnswerHandler {
    public TwentyThirdAnswerHandler() {
        // Passes only the action name, with no reply string resource.
        super("next_page");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onNextPage();
    }
}
