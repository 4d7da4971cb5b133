/*
 * Adapts the OTT singer list to the tradition layout. One factory enables area-and-type filtering,
 * and the other sets the gcw flag with its own title. The overrides supply item size, layouts,
 * first-focus handling and content padding. Portrait padding is computed from the singer
 * presenter's category flag and row count at call time.
 */
package com.belbevio.muse.desktop.ui.tradition.singerlist;

import android.os.Bundle;
import android.view.View;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListFragment;
import com.belbevio.muse.desktop.R;

public class TraditionSingerListFragment extends OttSingerListFragment {
    public static TraditionSingerListFragment newWithAreaAndType() {
        TraditionSingerListFragment f = new TraditionSingerListFragment();
        Bundle b = new Bundle();
        b.putBoolean("enable_singer_area_and_type", true);
        f.setArguments(b);
        return f;
    }

    public static TraditionSingerListFragment newGcwFragment() {
        TraditionSingerListFragment f = new TraditionSingerListFragment();
        Bundle b = new Bundle();
        b.putBoolean("singer_gcw", true);
        f.setPageTitleRes(R.string.page_gcw);
        f.setArguments(b);
        return f;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Acts only on the first focus. A visible tab bar takes focus; otherwise the router view is
     * made non-focusable. Later focus events do nothing.
     */
    @Override
    public void onPageFocused(boolean isFirstTime) {
        if (isFirstTime) {
            if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
                tabBar.requestFocus();
            } else {
                findViewById2(R.id.router_view).setFocusable(false);
            }
        }
    }

    @Override
    public int getItemHeight() {
        // Items are 145dp tall in wide layout and 138dp otherwise; the portrait padding multiplies
        // this height by the row count.
        return DensityUtils.dp2px(application, AppConfig.isWideLayout() ? 145.0F : 138.0F);
    }

    @Override
    public int getItemWidth() {
        return DensityUtils.dp2px(application, 96.0F) - DensityUtils.dp2px(application, 5.0F) * 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_singer_list_fragment;
    }

    @Override
    protected int[] getContentPadding() {
        if (AppConfig.isPortrait()) {
            // The second entry is 103dp, plus 29dp when categories are enabled, plus one item
            // height per row. For example, wide layout with categories on and 2 rows gives 103 +
            // 29 + 2 × 145 = 422dp.
            return new int[]{
                    0,
                    DensityUtils.dp2px(application, 103.0F)
                            + (singerPresenter.isCategoryEnabled() ? DensityUtils.dp2px(application, 29.0F) : 0)
                            + getItemHeight() * singerPresenter.getRowCount(),
                    DensityUtils.dp2px(application, 20.0F),
                    0
            };
        } else {
            return new int[]{0, 0, DensityUtils.dp2px(application, 352.0F), DensityUtils.dp2px(application, 105.0F)};
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tradition_singer_list_item_view;
    }
}
