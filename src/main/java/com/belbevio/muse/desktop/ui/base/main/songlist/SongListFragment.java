/*
 * Base screen for a song list. In initViews it takes a SongListPresenter view model, copies its
 * setup from the fragment arguments, fixes the layout type and starts loading. Subclasses supply
 * the list style and, through SongListView, the click handling that the delete and download events
 * are routed into. Most arguments act as flags by their presence alone; only the grid size,
 * singer, playlist and the two ids carry values.
 */
package com.belbevio.muse.desktop.ui.base.main.songlist;

import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import javax.inject.Inject;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventDeleteSongSuccess;
import com.belbevio.muse.desktop.common.event.EventDownloadSongSuccess;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;
import com.belbevio.muse.desktop.R;

import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 歌曲列表
 */
public abstract class SongListFragment extends BaseEventFragment implements SongListView {

    public SongListPresenter presenter;
    public SongListAdapter adapter;
    @Inject
    public ListFeature songListStore;
    /** The list chrome: tabs, keyboard and page path bar. */
    @Inject
    public ListPageHost pageHost;

    @Override
    protected void initData() {
    }

    /**
     * Handed to the presenter in initViews, before the layout type is chosen and before load runs.
     */
    public abstract int getListStyle();

    @Override
    public void initViews() {
        presenter = getViewModel(SongListPresenter.class);
        presenter.resetPage();
        // Without arguments, row and column stay at whatever the presenter already holds, and none
        // of the flags below are touched.
        if (getArguments() != null) {
            presenter.setRow(getArguments().getInt("list_row", AppConfig.ListDimens.SongListSize.DEFAULT_ROW));
            presenter.setColumn(getArguments().getInt("list_column", AppConfig.ListDimens.SongListSize.DEFAULT_COLUMN));
        }
        presenter.setListStyle(getListStyle());

        if (getArguments() != null) {

            if (getArguments().containsKey("singer")) {
                presenter.setSinger(getArguments().getParcelable("singer"), false);
            }

            if (getArguments().containsKey("singer_id")) {
                presenter.setSingerId(getArguments().getString("singer_id"));
            }

            // Song language, song tag and playlist advert are set both ways, so after this call
            // each matches the arguments. The three playlist flags below are only switched on
            // here.
            if (getArguments().containsKey("enable_song_lang")) {
                presenter.enableSongLang();
            } else {
                presenter.disableSongLang();
            }

            if (getArguments().containsKey("enable_song_tag")) {
                presenter.enableSongTag();
            } else {
                presenter.disableSongTag();
            }

            if (getArguments().containsKey("playlist_hot")) {
                presenter.enablePlaylistHot();
            }

            if (getArguments().containsKey("playlist_new")) {
                presenter.enablePlaylistNew();
            }

            if (getArguments().containsKey("playlist_tiktok")) {
                presenter.enablePlaylistTiktok();
            }

            if (getArguments().containsKey("playlist")) {
                presenter.setPlaylist(getArguments().getParcelable("playlist"));
            }

            if (getArguments().containsKey("playlist_id")) {
                presenter.setPlaylistId(getArguments().getString("playlist_id"));
            }

            if (getArguments().containsKey("enable_playlist_advert")) {
                presenter.enablePlaylistAdvert();
            } else {
                presenter.disablePlaylistAdvert();
            }

            // These four read only whether the key exists, so an argument whose value is false
            // still turns the flag on.
            presenter.setClickable(getArguments().containsKey("is_click"));
            presenter.setFav(getArguments().containsKey("is_fav"));
            presenter.setLocal(getArguments().containsKey("is_local"));
            presenter.setGlobal(getArguments().containsKey("is_global"));
        }

        // Comes after all the setters because getLayoutType asks the presenter whether the local
        // or network list is empty; load runs last so it sees the finished setup.
        presenter.setLayoutType(getLayoutType());
        presenter.load();
    }

    /**
     * 获取List布局类型
     */
    public int getLayoutType() {
        // Gives layout 1 when either list is empty, or when a special-edition device is offline;
        // otherwise 0. Example: a VIP device with no network gets 1 even when both lists have
        // songs.
        return (presenter.isLocalEmpty() || presenter.isNetworkEmpty() || (isSpecialUser() && !NetworkManager.isOnline(application)))
                ? 1 : 0;
    }

    /**
     * 是否是特殊用户
     */
    public boolean isSpecialUser() {
        // True if any one of the six edition or mode flags in AppConfig is set.
        return AppConfig.isSpecialEdition() || AppConfig.isKaraoke() || AppConfig.isTv() || AppConfig.isChild() || AppConfig.isPlaylistMode() || AppConfig.isVip();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: if the base class doesn't handle it, this fragment pops itself.
        if (super.onBackPressed()) {
            return true;
        }
        pop();
        return true;
    }

    /** The area tab's titles: every song (area 0), then the songs on the box (area 1). */
    public List<Integer> getAreaTabs() {
        // The order matters, because each title's index is its area number.
        return Arrays.asList(R.string.all, R.string.page_song_local);
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_song;
    }

    @Override
    protected void lazyInit() {
    }

    ///////////////////////////////////
    // Event
    ///////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteSongSuccess event) {
        // ThreadMode.MAIN delivers this on the main thread, so the handler can update the list;
        // the deleted song's index comes with the event.
        onSongClick(event.getIndex(), event.getSong());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDownloadSongSuccess event) {
        // The download event carries no index, so -1 is passed as the position.
        onSongClick(-1, event.getSong());
    }
}
