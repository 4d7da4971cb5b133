/*
 * Gives the tabs layout its own type for the Tradition U-disk play page, adding a factory and
 * nothing else.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.udiskplay;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.udiskplay.TraditionUDiskPlayFragment;

/** U-disk play page of the tabs layout. */
public class TabsTraditionUDiskPlayFragment extends TraditionUDiskPlayFragment {

    /**
     * An empty Bundle is set as the arguments, so getArguments() is non-null on this page.
     */
    public static TabsTraditionUDiskPlayFragment newInstance() {
        TabsTraditionUDiskPlayFragment fragment = new TabsTraditionUDiskPlayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
