package com.belbevio.muse.desktop.ui.ott.dialog.ai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A button of the guide's index page, with the text that the guide shows for it. */
public class AiGuideButton extends AppCompatTextView {
    private String detail = "";

    public AiGuideButton(Context context) {
        this(context, null);
    }

    public AiGuideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void setDetail(int resId) {
        detail = getContext().getString(resId);
    }

    public String getDetail() {
        return detail;
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
