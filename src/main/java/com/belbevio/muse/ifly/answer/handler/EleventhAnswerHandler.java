/*
 * Maps volume_down to onVolume(false). Its reply resource makes the base class show the dialog,
 * using that string whenever the assistant's reply is empty.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Quieter. */
public class EleventhAnswerHandler extends BaseAnswerHandler {
    public EleventhAnswerHandler() {
        super("volume_down", R.string.ifly_answer_volume_down);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        callback.onVolume(false);
    }
}
