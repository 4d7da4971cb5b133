/*
 * Maps the "open_sang" action to the callback's onShowSangList.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Opens the songs sung in this session. */
public class TwentiethAnswerHandler extends BaseAnswerHandler {
    public TwentiethAnswerHandler() {
        // Passes only the action name, with no reply string resource, unlike the handlers that
        // also pass one.
        super("open_sang");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onShowSangList();
    }
}
