package com.belbevio.muse.desktop.common.view.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The category tab bar above a list page (e.g. the singer categories).
 */
public class TabBar extends TabBarView {

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
