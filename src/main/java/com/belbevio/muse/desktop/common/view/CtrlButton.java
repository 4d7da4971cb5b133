package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belbevio.muse.desktop.common.view.button.OttImageTextButton;

/**
 * A button of the traditional control bar: an image over a text, following the skin like the OTT
 * bar's buttons.
 */
public class CtrlButton extends OttImageTextButton {

    public CtrlButton(Context context) {
        super(context);
    }

    public CtrlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtrlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
