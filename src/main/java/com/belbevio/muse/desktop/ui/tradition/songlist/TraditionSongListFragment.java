/*
 * Builds song-list pages for the tradition layout on top of the OTT song-list fragment. Each
 * static factory encodes one list source as boolean, string or parcelable arguments. Most also
 * pass a grid row and column count from a matching AppConfig.ListDimens entry and set a fixed or
 * data-derived page title. The overrides tell the base class which layouts to inflate, how tall a
 * row is and how much padding to leave. The item layout and portrait padding read the presenter,
 * so they depend on its list type, category tab and row count when called.
 */
package com.belbevio.muse.desktop.ui.tradition.songlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.R;

public class TraditionSongListFragment extends OttSongListFragment {
    /**
     * The default list enables the language filter and the playlist advert and passes no row or
     * column count.
     */
    public static TraditionSongListFragment newDefaultInstance2() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("enable_song_lang", true);
        b.putBoolean("enable_playlist_advert", true);
        f.setArguments(b);
        return f;
    }

    /**
     * Only this factory sets is_global. Like the new, hot, tiktok and local lists, it takes its
     * rows and columns from SongListSize.
     */
    public static TraditionSongListFragment newGlobalInstance2() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("is_global", true);
        b.putBoolean("enable_song_lang", true);
        b.putInt("list_row", AppConfig.ListDimens.SongListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.SongListSize.column);
        f.setPageTitleRes(R.string.page_global);
        f.setArguments(b);
        return f;
    }

    /**
     * singer must be non-null because its name is read at once for the title. No row or column
     * count is passed.
     */
    public static TraditionSongListFragment newSingerInstance2(Singer singer) {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putParcelable("singer", singer);
        f.setArguments(b);
        f.setPageTitle(singer.getName());
        return f;
    }

    /**
     * A null or empty pageTitle leaves the title unset instead of blank. The singer id is stored
     * as given.
     */
    public static TraditionSongListFragment newSingerIdInstance2(String singerId, String pageTitle) {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putString("singer_id", singerId);
        if (!TextUtils.isEmpty(pageTitle)) {
            f.setPageTitle(pageTitle);
        }
        f.setArguments(b);
        return f;
    }

    /**
     * The new, hot and tiktok factories differ only in their flag key and title resource.
     */
    public static TraditionSongListFragment newNewSongInstance() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("playlist_new", true);
        b.putInt("list_row", AppConfig.ListDimens.SongListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.SongListSize.column);
        f.setPageTitleRes(R.string.page_song_new);
        f.setArguments(b);
        return f;
    }

    public static TraditionSongListFragment newHotSongInstance() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("playlist_hot", true);
        b.putInt("list_row", AppConfig.ListDimens.SongListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.SongListSize.column);
        f.setPageTitleRes(R.string.page_song_hot);
        f.setArguments(b);
        return f;
    }

    public static TraditionSongListFragment newTiktokInstance() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("playlist_tiktok", true);
        b.putInt("list_row", AppConfig.ListDimens.SongListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.SongListSize.column);
        f.setPageTitleRes(R.string.page_song_tiktok);
        f.setArguments(b);
        return f;
    }

    /**
     * Playlist pages use the ClickListSize dimensions and take their title from the playlist name,
     * so playlist must be non-null.
     */
    public static TraditionSongListFragment newPlaylistInstance2(Playlist playlist) {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putParcelable("playlist", playlist);
        b.putInt("list_row", AppConfig.ListDimens.ClickListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.ClickListSize.column);
        f.setPageTitle(playlist.getName());
        f.setArguments(b);
        return f;
    }

    /**
     * Sizing matches the playlist factory, but only the id is stored. The title is set only when
     * pageTitle is non-empty.
     */
    public static TraditionSongListFragment newPlaylistIdInstance2(String playlistId, String pageTitle) {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putString("playlist_id", playlistId);
        b.putInt("list_row", AppConfig.ListDimens.ClickListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.ClickListSize.column);
        if (!TextUtils.isEmpty(pageTitle)) {
            f.setPageTitle(pageTitle);
        }
        f.setArguments(b);
        return f;
    }

    /**
     * The recent list sets is_click, uses the RecentSpan dimensions and enables the advert.
     */
    public static TraditionSongListFragment newRecentInstance2() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("is_click", true);
        b.putInt("list_row", AppConfig.ListDimens.RecentSpan.row);
        b.putInt("list_column", AppConfig.ListDimens.RecentSpan.column);
        b.putBoolean("enable_playlist_advert", true);
        f.setArguments(b);
        f.setPageTitleRes(R.string.page_recent);
        return f;
    }

    /**
     * The favorite list mirrors the recent list but uses is_fav and the FavoriteSpan dimensions.
     */
    public static TraditionSongListFragment newFavoriteInstance2() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("is_fav", true);
        b.putInt("list_row", AppConfig.ListDimens.FavoriteSpan.row);
        b.putInt("list_column", AppConfig.ListDimens.FavoriteSpan.column);
        b.putBoolean("enable_playlist_advert", true);
        f.setArguments(b);
        f.setPageTitleRes(R.string.page_favorite);
        return f;
    }

    /**
     * The local list combines is_local with the language filter, the advert and the SongListSize
     * dimensions.
     */
    public static TraditionSongListFragment newLocalInstance2() {
        TraditionSongListFragment f = new TraditionSongListFragment();
        Bundle b = new Bundle();
        b.putBoolean("enable_song_lang", true);
        b.putBoolean("is_local", true);
        b.putInt("list_row", AppConfig.ListDimens.SongListSize.row);
        b.putInt("list_column", AppConfig.ListDimens.SongListSize.column);
        b.putBoolean("enable_playlist_advert", true);
        f.setArguments(b);
        f.setPageTitleRes(R.string.page_song_local);
        return f;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCategoryTabFocus(boolean isFirstTime) {
        if (isFirstTime) {
            if (categoryTab != null && categoryTab.getVisibility() == View.VISIBLE) {
                categoryTab.requestFocus();
            } else {
                findViewById2(R.id.router_view).setFocusable(false);
            }
        }
    }

    /**
     * 取得每一项item的真实高度
     */
    @Override
    public int getItemSpacing() {
        // This totals 60dp: 54dp plus 3dp twice, each converted to pixels separately. getPadding
        // multiplies it by the row count.
        return DensityUtils.dp2px(application, 3.0F) * 2 + DensityUtils.dp2px(application, 54.0F);
    }

    @Override
    public int getItemLayoutId() {
        // Click lists get their own item view; every other list uses the standard song item.
        return presenter.isClickList()
                ? R.layout.tradition_song_click_list_item_view
                : R.layout.tradition_song_list_item_view;
    }

    @Override
    protected int[] getPadding() {
        // In portrait the second entry is 108dp, plus 29dp when a category tab is shown, plus 60dp
        // per row. For example, a shown tab and 4 rows give 108 + 29 + 4 × 60 = 377dp. Landscape
        // returns fixed values that do not depend on the presenter.
        if (AppConfig.isPortrait()) {
            return new int[]{
                    0,
                    DensityUtils.dp2px(application, 108.0F)
                            + (presenter.hasCategoryTab() ? DensityUtils.dp2px(application, 29.0F) : 0)
                            + getItemSpacing() * presenter.getRows(),
                    DensityUtils.dp2px(application, 20.0F),
                    0
            };
        } else {
            return new int[]{0, 0, DensityUtils.dp2px(application, 352.0F), DensityUtils.dp2px(application, 105.0F)};
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tradition_song_list_fragment;
    }
}
