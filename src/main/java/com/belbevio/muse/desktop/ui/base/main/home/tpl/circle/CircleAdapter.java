package com.belbevio.muse.desktop.ui.base.main.home.tpl.circle;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a CircleLayout places around its circle.
 */
public abstract class CircleAdapter {

    public abstract View createView(ViewGroup parent, int pos);

    public abstract int getCount();
}
