/*
 * Stands in for the Thunder KTV SDK's LyricsHelper (com.pelmezo.ktv.player.helper), which loads the
 * SDK's rules for reading the lyrics embedded in its media. The stand-in player reads no embedded
 * lyrics, so there are no rules to load.
 */
package com.pelmezo.ktv.player.helper;

import android.content.Context;

public class LyricsHelper {
    private static final LyricsHelper INSTANCE = new LyricsHelper();

    public static LyricsHelper getInstance() {
        return INSTANCE;
    }

    public void loadLyricsNewRules(Context context) {
    }
}
