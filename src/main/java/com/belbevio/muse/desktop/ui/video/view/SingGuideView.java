package com.belbevio.muse.desktop.ui.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbevio.muse.desktop.R;

/** The sing guide's mark in the second screen's corner: shown while the guide vocal plays. */
public class SingGuideView extends AppCompatTextView {

    public SingGuideView(Context context) {
        this(context, null);
    }

    public SingGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.sing_guide_text);
        setTextColor(Color.WHITE);
        setShadowLayer(1, 1, 1, Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
