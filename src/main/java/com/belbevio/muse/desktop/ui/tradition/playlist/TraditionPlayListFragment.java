/*
 * Lays out a play-list grid page for the tradition screens on top of the shared OTT play-list
 * fragment. Two factories build either a plain instance or one flagged for drama. The overrides
 * give the base class its layout, item layout, item size and padding. In portrait, the padding
 * depends on the presenter's row count.
 */
package com.belbevio.muse.desktop.ui.tradition.playlist;

import android.os.Bundle;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.R;

public class TraditionPlayListFragment extends OttPlayListFragment {
    public static TraditionPlayListFragment newInstance() {
        TraditionPlayListFragment fragment = new TraditionPlayListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the drama flag under the key the base class reads and gives the page the drama title;
     * the plain factory passes an empty bundle.
     */
    public static TraditionPlayListFragment newDramaInstance() {
        TraditionPlayListFragment fragment = new TraditionPlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("playlist_drama", true);
        fragment.setArguments(bundle);
        fragment.setPageTitleRes(R.string.page_song_drama);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_play_list_fragment;
    }

    @Override
    public int getItemHeight() {
        return DensityUtils.dp2px(application, 148.0F);
    }

    @Override
    public int getColumnWidth() {
        // This comes to 104dp in pixels: a 114dp cell less 5dp on each side, with each part
        // converted separately. getItemWidth returns the same value.
        return DensityUtils.dp2px(application, 114.0F) - DensityUtils.dp2px(application, 5.0F) * 2;
    }

    @Override
    public int getItemWidth() {
        return DensityUtils.dp2px(application, 114.0F) - DensityUtils.dp2px(application, 5.0F) * 2;
    }

    @Override
    protected int[] getPadding() {
        // In portrait the second entry is 108dp plus one item height per row, so 3 rows give 108 +
        // 3 × 148 = 552dp. Landscape values are fixed.
        if (AppConfig.isPortrait()) {
            return new int[]{
                    0,
                    DensityUtils.dp2px(application, 108.0F) + getItemHeight() * playlistPresenter.getRowCount(),
                    DensityUtils.dp2px(application, 20.0F),
                    0
            };
        } else {
            return new int[]{0, 0, DensityUtils.dp2px(application, 352.0F), DensityUtils.dp2px(application, 105.0F)};
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tradition_playlist_list_item_view;
    }
}
