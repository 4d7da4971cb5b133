package com.belbevio.muse.desktop.common.view.tab;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The text tabs of the traditional design's order list (ordered, sang, downloading).
 */
public class TraditionTextTabLayout extends TabBarView {

    public TraditionTextTabLayout(Context context) {
        super(context);
    }

    public TraditionTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TraditionTextTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Replaces the tabs with these titles. */
    public void setTitles(List<Integer> titleResIds) {
        setTabs(titleResIds);
    }
}
