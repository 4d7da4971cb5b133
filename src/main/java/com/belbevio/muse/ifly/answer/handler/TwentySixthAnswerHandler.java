/*
 * Maps the "light_change" action to the callback's onChangeLight, passing a reply string resource
 * to the base handler.
 */
package com.belbevio.muse.ifly.answer.handler;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** The next light scene. */
public class TwentySixthAnswerHandler extends BaseAnswerHandler {
    public TwentySixthAnswerHandler() {
        super("light_change", R.string.ifly_answer_light_change);
    }

    @Override
    protected void perform(AiuiAnswer answer, DoneCallback callback) {
        // Ignores the answer's fields; the callback picks the next scene.
        callback.onChangeLight();
    }
}
