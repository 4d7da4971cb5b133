package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/** Carries out one action of the iFlytek assistant's answers. */
public interface AnswerHandler {

    String getAction();

    /** Whether the assistant's dialog shows the answer. */
    boolean showsDialog();

    /** The assistant's own reply, or what this handler says it did. */
    String getDialogText(Context context, AiuiAnswer answer);

    /** callback may be null while the app has not set one: then nothing is done. */
    void handle(AiuiAnswer answer, DoneCallback callback);
}
