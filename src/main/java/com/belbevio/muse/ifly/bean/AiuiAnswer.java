package com.belbevio.muse.ifly.bean;

import android.text.TextUtils;

/**
 * What the voice assistant understood: the action to take ("order_song", ...), and whether it
 * came from the offline recogniser.
 */
public class AiuiAnswer {
    private String action;
    private boolean offline;

    public String getAction() {
        return action;
    }

    public boolean isOffline() {
        return offline;
    }

    /** Nothing was understood. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(action);
    }
}
