/*
 * Maps the "prev_page" action to the callback's onPrevPage.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** The previous page of the list on screen. */
public class TwentySecondAnswerHandler extends BaseAnswerHandler {
    public TwentySecondAnswerHandler() {
        // Passes only the action name, with no reply string resource.
        super("prev_page");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onPrevPage();
    }
}
