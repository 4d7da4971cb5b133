/*
 * Adapts the OTT settings screen to the tradition layout. The factory packs a settings page and
 * its items into the arguments and takes the title from that page. The overrides choose the layout
 * files, item spacing, column count and padding that the base class uses.
 */
package com.belbevio.muse.desktop.ui.tradition.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.R;

public class TraditionSettingsFragment extends OttSettingsFragment {
    /**
     * The page is stored as a Serializable and the items as a Parcelable array, under keys the
     * base fragment reads back. The title resource is looked up from the same page.
     */
    public static TraditionSettingsFragment newInstance2(SettingsPage settingsPage, SettingsItem[] settingsItems) {
        TraditionSettingsFragment f = new TraditionSettingsFragment();
        Bundle b = new Bundle();
        b.putSerializable("setting_key", settingsPage);
        b.putParcelableArray("settings", settingsItems);
        f.setArguments(b);
        f.setTitleRes(getPageTitleRes(settingsPage));
        return f;
    }

    @Override
    protected int getItemSpacing() {
        return DensityUtils.dp2px(application, 5.0F);
    }

        @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Uses two vertical staggered columns in wide layout and one otherwise; only the column
        // count changes.
        return new StaggeredGridLayoutManager(AppConfig.isWideLayout() ? 2 : 1, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_settings_fragment;
    }

    @Override
    protected int[] getPadding() {
        if (AppConfig.isPortrait()) {
            return new int[]{0, DensityUtils.dp2px(application, 831.0F), DensityUtils.dp2px(application, 20.0F), 0};
        } else {
            return new int[]{0, 0, DensityUtils.dp2px(application, 30.0F), DensityUtils.dp2px(application, 105.0F)};
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.tradition_setting_item_layout;
    }
}
