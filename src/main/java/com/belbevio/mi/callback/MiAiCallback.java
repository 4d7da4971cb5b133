package com.belbevio.mi.callback;

/** How a session of the Xiaomi assistant goes. */
public interface MiAiCallback {

    /** Speech was heard. */
    void onStart();

    /** The text to show for the answer. */
    void onDisplayText(String text);

    /** The session ended; hideDelay is how long, in seconds, the answer stays (-1: it stays, 0: hide now). */
    void onFinish(int hideDelay);

    /** Nothing was understood. */
    void onUnknown(String errCode);

    void onError(String errCode);
}
