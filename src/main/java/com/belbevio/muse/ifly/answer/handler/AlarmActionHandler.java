/*
 * Handles call_service. It always shows the dialog, with the assistant's reply or a fixed string,
 * and asks the callback to call service unless the callback is null.
 */
package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Calls the staff to the room. */
public class AlarmActionHandler implements AnswerHandler {
    @Override
    public String getAction() {
        return "call_service";
    }

    @Override
    public boolean showsDialog() {
        return true;
    }

    @Override
    public String getDialogText(Context context, AiuiAnswer answer) {
        // An empty or null reply falls back to the string resource. Otherwise the assistant's own
        // text is shown.
        return TextUtils.isEmpty(answer.getText()) ? context.getString(R.string.ifly_answer_call_service) : answer.getText();
    }

    @Override
    public void handle(AiuiAnswer answer, DoneCallback callback) {
        if (callback != null) {
            callback.onCallService("", 1);
        }
    }
}
