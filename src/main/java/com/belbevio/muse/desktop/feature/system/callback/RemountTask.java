package com.belbevio.muse.desktop.feature.system.callback;

/** Runs once the box's system service is bound (at once when it already is). */
public interface RemountTask {
    void onTSBind();
}
