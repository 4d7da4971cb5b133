/*
 * Gives the tabs layout a distinct type for the Tradition screen adjustment page, whose behaviour
 * is inherited unchanged.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.setting.screen;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.setting.screen.TraditionSettingScreenFragment;

/** Screen adjustment page of the tabs layout. */
public class TabsTraditionSettingScreenFragment extends TraditionSettingScreenFragment {

    /**
     * The factory sets an empty argument Bundle, so code reading getArguments() finds a Bundle
     * rather than null.
     */
    public static TabsTraditionSettingScreenFragment newInstance() {
        TabsTraditionSettingScreenFragment fragment = new TabsTraditionSettingScreenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
