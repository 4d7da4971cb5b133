/*
 * Lays out the shared title followed by one Switch, and passes checked state and the listener
 * straight to it, so setChecked reaches the listener too whenever the state actually changes.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/** A titled on/off switch. */
public class TitleSwitch extends LinearLayout {

    private final Switch switchView;

    public TitleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TitleViews.addTitle(this, attrs);
        switchView = new Switch(context);
        addView(switchView);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
