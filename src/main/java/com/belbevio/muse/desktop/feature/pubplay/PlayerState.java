/*
 * Lists the background play types, each pairing the numeric code shown by getCode with a string
 * resource for its label.
 */
package com.belbevio.muse.desktop.feature.pubplay;

import com.belbevio.muse.desktop.R;

public enum PlayerState {
    PUB_PLAY_HOT(0, R.string.pub_play_type_hot),
    PUB_PLAY_FAVORITE(1, R.string.pub_play_type_favorite),
    PUB_PLAY_CUSTOM(2, R.string.pub_play_type_custom),
    PUB_PLAY_HD(3,R.string.pub_play_type_hd);

    private int code;
    private int labelRes;

    PlayerState(int code, int res) {
        this.code = code;
        this.labelRes = res;
    }

    public int getCode() {
        return code;
    }
}
