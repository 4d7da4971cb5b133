package com.belbevio.muse.desktop.feature.system.callback;

/** The result of a system command or service call, delivered on the thread that ran it. */
public interface CommandCallback {
    void onSuccess(Object data);

    /** The command failed with the service's error code (a negative code when it couldn't run). */
    void onFailure(int code);
}
