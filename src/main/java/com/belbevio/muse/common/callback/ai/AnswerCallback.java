package com.belbevio.muse.common.callback.ai;

/** The assistant's dialog: what it answers and what it is doing. */
public interface AnswerCallback {

    /** The assistant was woken and answers (e.g. "I'm here"). */
    void onAnswer(String answer);

    /** Shows text; loading when the assistant is still working on it. */
    void showText(String text, boolean loading);

    void hide();

    /** The session ended without an answer: the dialog forgets it. */
    void clear();
}
