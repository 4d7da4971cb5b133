/*
 * Adapts the shared app store fragment to tradition mode by overriding its configuration hooks:
 * layout, column count, margins, and whether focus, preloading, top margin and router setup apply.
 * A creation argument decides whether statistics run. onCreateView reads it before the parent
 * builds the view, so isStatisticsEnabled answers from it afterwards. Touch mode turns off both
 * focus and router setup, and the margins depend on horizontal or vertical layout.
 */
package com.belbevio.muse.desktop.ui.tradition.appstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.R;

public class TraditionAppStoreFragment extends AppStoreFragment {

    /**
     * Defaults to true, so a fragment made by newInstance4, or one with no arguments, keeps
     * statistics on. Only newInstanceWithoutRouter stores false.
     */
    private boolean needAddToViewRouter = true;

    public static TraditionAppStoreFragment newInstance4() {
        TraditionAppStoreFragment fragment = new TraditionAppStoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public static TraditionAppStoreFragment newInstanceWithoutRouter() {
        TraditionAppStoreFragment fragment = new TraditionAppStoreFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_add_to_view_router", false);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isFocusEnabled() {
        return !AppConfig.isTouchMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onCreateView so the value is final by the time the parent builds
            // the view. A missing key keeps true.
            needAddToViewRouter = getArguments().getBoolean("need_add_to_view_router", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_appstore_fragment;
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return needAddToViewRouter;
    }

    @Override
    protected boolean needsTopMargin() {
        return false;
    }

    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public int getSpanCount() {
        // Wide screens get twice the columns: 8 instead of 4.
        return AppConfig.isWideScreen() ? 8 : 4;
    }

    @Override
    public void setupRouterView() {
        if (!AppConfig.isTouchMode()) {
            super.setupRouterView();
        }
    }

    @Override
    protected int[] getMargins() {
        // Each branch gives four dp sizes converted to pixels, two of them zero. The horizontal
        // case uses 831dp and 20dp in the middle entries, and the vertical case uses 45dp and
        // 105dp in the last two.
        if (AppConfig.isHorizontalLayout()) {
            return new int[] {0, DensityUtils.dp2px(application, 831f), DensityUtils.dp2px(application, 20f), 0};
        } else {
            return new int[] {0, 0, DensityUtils.dp2px(application, 45f), DensityUtils.dp2px(application, 105f)};
        }
    }

}
