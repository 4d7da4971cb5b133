package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A titled row that acts as a button: it takes focus and clicks. */
public class TitleButton extends LinearLayout {

    public TitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setClickable(true);
        TitleViews.addTitle(this, attrs);
    }
}
