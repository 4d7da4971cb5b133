/*
 * Builds a tabs-layout settings screen on top of TraditionSettingsFragment. The factories pack the
 * page and its items into the arguments, and onCreateView reads from them whether the page
 * registers with the view router. For the top-level page (PAGE_SETTING), the overrides give it its
 * own scroll margins, skip router binding and refresh marginHelper. Every other page falls back to
 * the parent for those steps. Items are laid out in a single vertical lane with 6dp spacing.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.muse.desktop.R;

public class TabsTraditionSettingsFragment extends TraditionSettingsFragment {
    /**
     * Starts as true and is overwritten only in onCreateView, and only when arguments exist.
     * shouldAddToViewRouter returns it, so a call made before onCreateView sees true.
     */
    private boolean addToViewRouter = true;

    public static TabsTraditionSettingsFragment newInstance3(SettingsPage page, SettingsItem[] items) {
        TabsTraditionSettingsFragment fragment = new TabsTraditionSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("setting_key", page);
        args.putParcelableArray("settings", items);
        fragment.setArguments(args);
        fragment.setTitleRes(getPageTitleRes(page));
        return fragment;
    }


    /**
     * Works like newInstance3 but also stores need_add_to_view_router=false. onCreateView copies
     * that flag into addToViewRouter, so shouldAddToViewRouter returns false.
     */
    public static TabsTraditionSettingsFragment newInstanceWithoutRouter(SettingsPage page, SettingsItem[] items) {
        TabsTraditionSettingsFragment fragment = new TabsTraditionSettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_add_to_view_router", false);
        args.putSerializable("setting_key", page);
        args.putParcelableArray("settings", items);
        fragment.setArguments(args);
        fragment.setTitleRes(getPageTitleRes(page));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key reads as true, so fragments from newInstance3 register with the router
            // and only newInstanceWithoutRouter opts out.
            addToViewRouter = getArguments().getBoolean("need_add_to_view_router", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean shouldAddToViewRouter() {
        return addToViewRouter;
    }

    @Override
    protected int getItemSpacing() {
        return DensityUtils.dpToPx(application, 6.0F);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void applyScrollMargins() {
        // On the main page the marginHelper values are added onto the scroll view's existing left
        // and top margins, so each call adds them again, while the bottom margin is replaced by a
        // fixed 100dp. The cast requires the scroll view's parent to be a ConstraintLayout, or it
        // throws ClassCastException.
        if (settingPage == SettingsPage.PAGE_SETTING) {
            View scrollView = findViewById2(R.id.scroll_view);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.leftMargin += marginHelper.getLeftMargin();
            layoutParams.topMargin += marginHelper.getTopMargin();
            layoutParams.bottomMargin = DensityUtils.dpToPx(application, 100.0F);
            scrollView.setLayoutParams(layoutParams);
        } else {
            super.applyScrollMargins();
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // A single lane in a vertical staggered grid gives a one-column list in which each item
        // keeps its own height.
        final int maxItemsPerLane = 1;
        return new StaggeredGridLayoutManager(maxItemsPerLane, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void bindRouterView() {
        // The main settings page skips router binding entirely, and other pages bind as the parent
        // does.
        if (settingPage != SettingsPage.PAGE_SETTING) {
            super.bindRouterView();
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        // The refresh runs after super.initUi() and only on the main settings page, the same page
        // whose scroll margins read from marginHelper.
        if (settingPage == SettingsPage.PAGE_SETTING) {
            marginHelper.refresh();
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.ott_setting_item_layout;
    }

}
