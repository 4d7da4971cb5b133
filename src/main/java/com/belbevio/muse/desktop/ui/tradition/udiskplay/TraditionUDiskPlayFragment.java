/*
 * Gives the Tradition layout its own type for the Ott U-disk play page, adding a factory and
 * nothing else.
 */
package com.belbevio.muse.desktop.ui.tradition.udiskplay;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment;

/** U-disk play page of the Tradition layout. */
public class TraditionUDiskPlayFragment extends OttUDiskPlayFragment {

    /**
     * An empty Bundle is set as arguments, so getArguments() is non-null for this page.
     */
    public static TraditionUDiskPlayFragment newInstance() {
        TraditionUDiskPlayFragment fragment = new TraditionUDiskPlayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
