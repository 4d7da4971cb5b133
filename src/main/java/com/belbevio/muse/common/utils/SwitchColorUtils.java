package com.belbevio.muse.common.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.SwitchCompat;

/** Colours a switch with the skin's accent colour while it is on; off it stays grey. */
public class SwitchColorUtils {
    private static final int[][] STATES = {{android.R.attr.state_checked}, {}};

    public static void setColor(SwitchCompat switchView, int color) {
        int trackOn = Color.argb(0x80, Color.red(color), Color.green(color), Color.blue(color));
        switchView.setThumbTintList(new ColorStateList(STATES, new int[]{color, Color.LTGRAY}));
        switchView.setTrackTintList(new ColorStateList(STATES, new int[]{trackOn, Color.GRAY}));
    }
}
