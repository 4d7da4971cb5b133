package com.belbevio.score.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler of the score view's drawing thread: messages go to the view's handleMessage on that
 * thread's looper.
 */
public class ScoreHandler extends Handler {
    public ScoreHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /** Drops the messages of this kind that are still waiting. */
    public void clearMessages(int what) {
        removeMessages(what);
    }

    public void postMessage(Message message) {
        sendMessage(message);
    }
}
