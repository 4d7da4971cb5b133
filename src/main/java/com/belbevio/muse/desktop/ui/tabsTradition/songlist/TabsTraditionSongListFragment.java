/*
 * Gives the tabs-layout song list one factory per entry point: global, local, new, hot, tiktok,
 * recent, favorite and advert-enabled lists, plus a singer or playlist passed either as an object
 * or by id. Each factory creates a new fragment, fills a fresh Bundle with flags, an optional grid
 * size and the item or its id, and then sets a title. All list behaviour is inherited from
 * TraditionSongListFragment, which reads these keys.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.songlist;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment;
import com.belbevio.muse.desktop.R;

/**
 * Tabs-layout song list. Each factory selects its mode through boolean keys in the arguments and,
 * where it does, sizes the grid from an AppConfig.ListDimens entry. The title comes either from a string
 * resource or from the passed data.
 */
public class TabsTraditionSongListFragment extends TraditionSongListFragment {
    /**
     * This factory stores neither list_row nor list_column and sets no title. It carries only the
     * language and playlist-advert flags.
     */
    public static TabsTraditionSongListFragment newPlaylistAdvertInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putBoolean("enable_song_lang", true);
        args.putBoolean("enable_playlist_advert", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static TabsTraditionSongListFragment newGlobalInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_global", true);
        args.putBoolean("enable_song_lang", true);
        // Rows and columns come from the shared SongListSize entry, which the new, hot, tiktok and
        // local lists also use, so changing it resizes all five grids.
        args.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setTitleRes(R.string.page_global);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title is the singer's name, read once here at creation time, so singer must be non-null
     * or getName() throws. No grid size is stored.
     */
    public static TabsTraditionSongListFragment newSingerInstance3(Singer singer) {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putParcelable("singer", singer);
        fragment.setArguments(args);
        fragment.setCustomTitle(singer.getName());
        return fragment;
    }

    /**
     * Only the id is stored, not a Singer object. A null or empty name leaves the title unset
     * instead of setting a blank custom title.
     */
    public static TabsTraditionSongListFragment newSingerIdInstance3(String id, String name) {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putString("singer_id", id);
        if (!TextUtils.isEmpty(name)) {
            fragment.setCustomTitle(name);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static TabsTraditionSongListFragment newPlaylistNewInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        // The new, hot and tiktok factories each set only their own playlist_* flag plus the grid,
        // without enable_song_lang, unlike the global and local lists.
        args.putBoolean("playlist_new", true);
        args.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setArguments(args);
        fragment.setTitleRes(R.string.page_song_new);
        return fragment;
    }

    public static TabsTraditionSongListFragment newPlaylistHotInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putBoolean("playlist_hot", true);
        args.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setArguments(args);
        fragment.setTitleRes(R.string.page_song_hot);
        return fragment;
    }

    public static TabsTraditionSongListFragment newPlaylistTiktokInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putBoolean("playlist_tiktok", true);
        args.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setTitleRes(R.string.page_song_tiktok);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Playlist screens use the ClickListSize grid instead of SongListSize. The title comes from
     * playlist.getName(), so playlist must be non-null.
     */
    public static TabsTraditionSongListFragment newPlaylistInstance3(Playlist playlist) {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putParcelable("playlist", playlist);
        args.putInt("list_row", AppConfig.ListDimens.ClickListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.ClickListSize.columns);
        fragment.setCustomTitle(playlist.getName());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This id-based counterpart stores the id instead of a Playlist and uses the category as the
     * title only when it is non-empty. For example, a null or "" category leaves the title unset.
     */
    public static TabsTraditionSongListFragment newPlaylistIdInstance3(String id, String category) {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putString("playlist_id", id);
        args.putInt("list_row", AppConfig.ListDimens.ClickListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.ClickListSize.columns);
        if (!TextUtils.isEmpty(category)) {
            fragment.setCustomTitle(category);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recent uses its own AppConfig.ListDimens entry and also enables the playlist advert.
     */
    public static TabsTraditionSongListFragment newRecentInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        // The recent list is marked by the is_click key, and like favorite it has no
        // enable_song_lang flag.
        args.putBoolean("is_click", true);
        args.putInt("list_row", AppConfig.ListDimens.RecentSpan.rows);
        args.putInt("list_column", AppConfig.ListDimens.RecentSpan.columns);
        args.putBoolean("enable_playlist_advert", true);
        fragment.setArguments(args);
        fragment.setTitleRes(R.string.page_recent);
        return fragment;
    }

    /**
     * Favorite uses its own AppConfig.ListDimens entry and also enables the playlist advert.
     */
    public static TabsTraditionSongListFragment newFavoriteInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        // The favorite list is marked by is_fav.
        args.putBoolean("is_fav", true);
        args.putInt("list_row", AppConfig.ListDimens.FavoriteSpan.rows);
        args.putInt("list_column", AppConfig.ListDimens.FavoriteSpan.columns);
        args.putBoolean("enable_playlist_advert", true);
        fragment.setArguments(args);
        fragment.setTitleRes(R.string.page_favorite);
        return fragment;
    }

    /**
     * Local is the only factory that sets all three of the language flag, the SongListSize grid
     * and the playlist advert. Global sets no advert, the advert factory stores no grid, and
     * recent and favorite have no language flag.
     */
    public static TabsTraditionSongListFragment newLocalInstance() {
        TabsTraditionSongListFragment fragment = new TabsTraditionSongListFragment();
        Bundle args = new Bundle();
        args.putBoolean("enable_song_lang", true);
        args.putBoolean("is_local", true);
        args.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        args.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        args.putBoolean("enable_playlist_advert", true);
        fragment.setArguments(args);
        fragment.setTitleRes(R.string.page_song_local);
        return fragment;
    }
}
