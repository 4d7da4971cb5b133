/*
 * Supplies the title each Title* row begins with: addTitle centres the row's children vertically,
 * reads viewTitle from the row's XML attributes and appends a white TextView, so rows call it
 * before adding their own views.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** The title the Title* rows start with, from their viewTitle attribute. */
final class TitleViews {

    private TitleViews() {
    }

    static void addTitle(LinearLayout row, AttributeSet attrs) {
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(row.getContext());
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(16);
        title.setMinEms(8);
        TypedArray a = row.getContext().obtainStyledAttributes(attrs, R.styleable.TitleView);
        CharSequence text = a.getText(R.styleable.TitleView_viewTitle);
        // A missing attribute leaves the text null, which shows as an empty title.
        a.recycle();
        title.setText(text);
        row.addView(title);
    }
}
