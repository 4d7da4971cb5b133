package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatFrameLayout;

/**
 * The home page's search box: a focusable button that looks like a search field with its hint;
 * pressing it opens the quick search page.
 */
public class QuickSearchView extends SkinCompatFrameLayout {
    private final TextView hintView;

    public QuickSearchView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.ott_bg_button_32);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setSingleLine(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        hintView.setPadding(padding, 0, padding, 0);
        addView(hintView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshSkin();
    }

    public void setText(int resId) {
        hintView.setText(resId);
    }

    /** Takes the current skin's background and hint colour again. */
    public void refreshSkin() {
        applySkin();
        hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_3));
    }
}
