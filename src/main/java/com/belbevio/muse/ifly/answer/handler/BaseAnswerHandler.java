package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/**
 * A handler of one action. Given a reply text, it shows the dialog with the assistant's own reply,
 * or with that text when the assistant gave none; without one, the dialog is not shown and the
 * assistant's reply is passed on as it is. The action is carried out only once the app has set a
 * callback.
 */
public abstract class BaseAnswerHandler implements AnswerHandler {
    private final String action;
    /** The string resource said when the assistant gives no reply; 0 when the dialog is not shown. */
    private final int replyRes;

    /** A handler whose dialog is not shown. */
    protected BaseAnswerHandler(String action) {
        this(action, 0);
    }

    /** A handler whose dialog shows the assistant's reply, or replyRes when it gave none. */
    protected BaseAnswerHandler(String action, int replyRes) {
        this.action = action;
        this.replyRes = replyRes;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public boolean showsDialog() {
        return replyRes != 0;
    }

    @Override
    public String getDialogText(Context context, AiuiAnswer answer) {
        if (replyRes != 0 && TextUtils.isEmpty(answer.getText())) {
            return context.getString(replyRes);
        }
        return answer.getText();
    }

    @Override
    public final void handle(AiuiAnswer answer, DoneCallback callback) {
        if (callback != null) {
            perform(answer, callback);
        }
    }

    /** Carries out the action; callback is not null. */
    protected abstract void perform(AiuiAnswer answer, DoneCallback callback);
}
