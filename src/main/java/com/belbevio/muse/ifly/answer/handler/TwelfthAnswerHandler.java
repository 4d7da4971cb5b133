/*
 * Maps the "mute" action to onMute on the callback, with a reply string resource for the base
 * handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Mutes. */
public class TwelfthAnswerHandler extends BaseAnswerHandler {
    public TwelfthAnswerHandler() {
        super("mute", R.string.ifly_answer_mute);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // true mutes; the unmute handler passes false.
        callback.onMute(true);
    }
}
