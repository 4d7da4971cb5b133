package com.belbevio.muse.desktop.common.view.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab row of a list page (area and category switches of the song list).
 */
public class TabView extends TabBarView {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
