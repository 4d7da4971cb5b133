/*
 * Adapts the shared disco fragment to tradition mode: its own layout, no header or back button,
 * fixed item sizes per screen class, and panel margins per orientation. A creation argument read
 * in onCreateView decides whether statistics run. Touch mode turns off both focus support and the
 * default focus request.
 */
package com.belbevio.muse.desktop.ui.tradition.disco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.disco.OttDiscoFragment;
import com.belbevio.muse.desktop.R;

public class TraditionDiscoFragment extends OttDiscoFragment {

    /**
     * Stays true unless newInstanceWithoutRouter stored false. KtvTraditionHomePagerFragment uses
     * that factory for its disco tab, so statistics are off there.
     */
    private boolean needAddToViewRouter = true;

    public static TraditionDiscoFragment newInstance() {
        TraditionDiscoFragment fragment = new TraditionDiscoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static TraditionDiscoFragment newInstanceWithoutRouter() {
        TraditionDiscoFragment fragment = new TraditionDiscoFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_add_to_view_router", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isFocusSupported() {
        return !AppConfig.isTouchMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is taken from getArguments() before super.onCreateView runs. When it is null the default true stays,
        // so statistics stay on.
        if (getArguments() != null) {
            needAddToViewRouter = getArguments().getBoolean("need_add_to_view_router", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_disco_fragment;
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return needAddToViewRouter;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected int getItemWidth() {
        // Item sizes are fixed numbers per screen class: 209 by 295 on wide screens, 134 by 189
        // otherwise. Both pairs keep nearly the same width to height ratio, about 0.71.
        return AppConfig.isWideScreen() ? 209 : 134;
    }

    @Override
    protected int getItemHeight() {
        return AppConfig.isWideScreen() ? 295 : 189;
    }

    @Override
    protected boolean isBackButtonVisible() {
        return false;
    }

    @Override
    public void requestDefaultFocus() {
        // In touch mode no default focus is taken, matching isFocusSupported returning false
        // there.
        if (!AppConfig.isTouchMode()) {
            super.requestDefaultFocus();
        }
    }

    @Override
    protected int[] getPanelMargins() {
        // The horizontal case matches the app store margins. The vertical case differs only in the
        // third entry, 30dp instead of 45dp.
        if (AppConfig.isHorizontalLayout()) {
            return new int[] {0, DensityUtils.dp2px(application, 831f), DensityUtils.dp2px(application, 20f), 0};
        } else {
            return new int[] {0, 0, DensityUtils.dp2px(application, 30f), DensityUtils.dp2px(application, 105f)};
        }
    }
}
