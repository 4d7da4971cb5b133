/*
 * Maps the "unmute" action to onMute on the callback, with a reply string resource for the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Unmutes. */
public class ThirteenthAnswerHandler extends BaseAnswerHandler {
    public ThirteenthAnswerHandler() {
        super("unmute", R.string.ifly_answer_unmute);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // false unmutes; the mute handler passes true.
        callback.onMute(false);
    }
}
