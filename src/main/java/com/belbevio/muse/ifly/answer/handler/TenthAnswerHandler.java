/*
 * Maps the "volume_up" action to onVolume on the callback, with a reply string resource for the
 * base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Louder. */
public class TenthAnswerHandler extends BaseAnswerHandler {
    public TenthAnswerHandler() {
        super("volume_up", R.string.ifly_answer_volume_up);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // true means louder.
        callback.onVolume(true);
    }
}
