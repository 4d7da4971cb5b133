/*
 * Maps the "open_recent" action to the callback's onShowRecent.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Opens the songs sung lately. */
public class NineteenthAnswerHandler extends BaseAnswerHandler {
    public NineteenthAnswerHandler() {
        // Passes only the action name, with no reply string resource, unlike the handlers that
        // also pass one.
        super("open_recent");
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onShowRecent();
    }
}
