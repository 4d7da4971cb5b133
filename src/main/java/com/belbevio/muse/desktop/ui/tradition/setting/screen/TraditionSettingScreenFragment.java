/*
 * Gives the Tradition layout its own type for the Ott screen adjustment page, keeping all its
 * behaviour and adding a factory.
 */
package com.belbevio.muse.desktop.ui.tradition.setting.screen;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;

/** Screen adjustment page of the Tradition layout. */
public class TraditionSettingScreenFragment extends OttSettingScreenFragment {

    /**
     * The factory sets an empty argument Bundle, so getArguments() returns a Bundle rather than
     * null.
     */
    public static TraditionSettingScreenFragment newInstance() {
        TraditionSettingScreenFragment fragment = new TraditionSettingScreenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
