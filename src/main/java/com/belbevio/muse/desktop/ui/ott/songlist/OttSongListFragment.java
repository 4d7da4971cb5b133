/*
 * Shows a paged grid of songs for one list variant (singer, playlist, recent, favorite, local and
 * others), picked by which static factory filled the argument bundle. The presenter supplies
 * LiveData for the load state, a PagedList of songs, categories, keywords and a total count.
 * onLoadingState turns the load state into loading, loaded or empty views, and it detaches the
 * song observer while a load runs. lazyInit builds the grid, page indicator and playlist advert.
 * onVisible wires the shared page host's router, area-switch and category tabs, so areaSwitchTab
 * and categoryTab are only assigned once onVisible has run. Download, storage, network and
 * EventBus callbacks reload the list or switch the presenter's area.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import javax.inject.Inject;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.decoration.GridSpacingDecoration;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.PlaylistAdvert;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.PlaylistAdvertMedia;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDiskSearch;
import com.belbevio.muse.desktop.common.event.EventDiskSearchSuccess;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.event.EventSongActionMore;
import com.belbevio.muse.desktop.common.event.EventUpdateFavSongSuccess;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.button.OttTextButton;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.OttFlipPageIndicator;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.PageChangeListener;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.common.view.tab.TabView;
import com.belbevio.muse.desktop.feature.advert.PlaylistAdvertManager;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.search.ItemKeyHelper;
import com.belbevio.muse.desktop.feature.storage.StorageListener;
import com.belbevio.muse.desktop.network.state.NetworkListener;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.AutoDeleteSongRequest;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

public class OttSongListFragment extends SongListFragment implements NetworkListener {
    private TabView areaSwitchTab;
    private MyRecyclerView songListView;
    private RecyclerView songRecycler;
    protected TabView categoryTab;
    private OttFlipPageIndicator pageIndicator;
    @Inject
    PlaylistAdvertManager playlistAdvertManager;
    @Inject
    OttLicenseManager songOrderManager;

    private OttTextButton localFileButton;
    private ViewStub emptyStub;
    private View emptyView;

    private TextView emptyTipText;

    /**
     * Holds the latest keyword list from the presenter and stays null until the first emission;
     * onSearchResult re-shows whatever is stored here, null included.
     */
    private List<String> pendingIds = null;

    /* 下载回调 */
    private HttpHandler downloadListener = new MarqueeUpdateAdapter() {
        @Override
        public void onLocalSongChanged() {
            if (pageIndicator.getCurrent() == 1) { //第一页
                presenter.reload();
            }
        }

        @Override
        public void onAutoDeleteSong(AutoDeleteSongRequest request) {
            if (pageIndicator.getCurrent() == 1) { //第一页
                presenter.reload();
            }
        }

        @Override
        public void onSongDownloadUpdate(SongDownloadUpdateRequest request) {
            // 下载失败且错误码为 20010303 时刷新列表
            if (request.progress == -1 && request.errcode == 20010303) {
                presenter.reload();
            }
        }
    };

    /**
     * Reloads on every device add or remove, whatever page is showing, unlike the download
     * callbacks; the storage-list callback does nothing. Same registration pairing as
     * downloadListener.
     */
    private StorageListener favoriteListener = new StorageListener() {
        @Override
        public void onDeviceAdded(String disk) {
            presenter.reload();
        }

        @Override
        public void onDeviceRemoved(String disk) {
            presenter.reload();
        }

        @Override
        public void onStorageChanged(List<StorageDevice> storageList) {

        }
    };

    /**
     * 创建一个 所有歌曲 fragment
     */
    public static OttSongListFragment newDefaultInstance() {
        // Sets only the language and playlist-advert flags: no list_row, no list_column and no
        // title are given here.
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_song_lang", true);
        bundle.putBoolean("enable_playlist_advert", true); //打开广告
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 全局歌曲 fragment
     */
    public static OttSongListFragment newGlobalInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_global", true);
        bundle.putBoolean("enable_song_lang", true);
        // Rows and columns come from the SongListSize dimensions, the same pair the new, hot and
        // local factories use.
        bundle.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setTitleRes(R.string.page_global);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 歌星 fragment
     */
    public static OttSongListFragment newSingerInstance(Singer singer) {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("singer", singer);
        fragment.setArguments(bundle);
        // The title is read from singer.getName(), so a null singer throws here; no grid
        // dimensions go into the bundle.
        fragment.setTitle(singer.getName());
        return fragment;
    }

    public static OttSongListFragment newSingerIdInstance(String id, String name) {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("singer_id", id);
        // A null or empty name leaves the title unset instead of setting a blank one.
        if (!TextUtils.isEmpty(name)) {
            fragment.setTitle(name);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 最新歌曲 fragment
     */
    public static OttSongListFragment newPlaylistNewInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("playlist_new", true);
        bundle.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setTitleRes(R.string.page_song_new);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 热门歌曲 fragment
     */
    public static OttSongListFragment newPlaylistHotInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("playlist_hot", true);
        bundle.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        fragment.setTitleRes(R.string.page_song_hot);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 歌单 fragment
     */
    public static OttSongListFragment newPlaylistInstance(Playlist playlist) {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", playlist);
        // Playlist factories size the grid with ClickListSize rather than SongListSize.
        bundle.putInt("list_row", AppConfig.ListDimens.ClickListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.ClickListSize.columns);
        fragment.setTitle(playlist.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OttSongListFragment newPlaylistIdInstance(String id, String name) {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playlist_id", id);
        bundle.putInt("list_row", AppConfig.ListDimens.ClickListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.ClickListSize.columns);
        if (!TextUtils.isEmpty(name)) {
            fragment.setTitle(name);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个 最近点击 fragment
     */
    public static OttSongListFragment newRecentInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_click", true);
        bundle.putInt("list_row", AppConfig.ListDimens.RecentSpan.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.RecentSpan.columns);
        bundle.putBoolean("enable_playlist_advert", true); //打开广告
        fragment.setArguments(bundle);
        fragment.setTitleRes(R.string.page_recent);
        return fragment;
    }

    public static OttSongListFragment newFavoriteInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_fav", true);
        bundle.putInt("list_row", AppConfig.ListDimens.FavoriteSpan.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.FavoriteSpan.columns);
        bundle.putBoolean("enable_playlist_advert", true); //打开广告
        fragment.setArguments(bundle);
        fragment.setTitleRes(R.string.page_favorite);
        return fragment;
    }

    public static OttSongListFragment newLocalInstance() {
        OttSongListFragment fragment = new OttSongListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_song_lang", true);
        bundle.putBoolean("is_local", true);
        bundle.putInt("list_row", AppConfig.ListDimens.SongListSize.rows);
        bundle.putInt("list_column", AppConfig.ListDimens.SongListSize.columns);
        bundle.putBoolean("enable_playlist_advert", true); //打开广告
        fragment.setArguments(bundle);
        fragment.setTitleRes(R.string.page_song_local);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both listeners are registered here and removed only in onDestroy, so they keep firing
        // while the fragment is hidden or paused.
        pageHost.getController().refresh();
        presenter.addHttpHandler(downloadListener);
        presenter.addStorageListener(favoriteListener);
    }

    @Override
    public void initData() {
        // Only looks the stub up; it is inflated on the first empty local list in onLoadEmpty, and
        // emptyView stays null until then.
        emptyStub = (ViewStub) findViewById(R.id.stub_empty_local_song);

    }

    @Override
    public void lazyInit() {
        // Order matters: initSongList creates songRecycler and the adapter, which
        // initPageIndicator binds to and requestFocusDelayed focuses.
        initSongList();
        initPageIndicator();
        showPlaylistAdvert();
        requestFocusDelayed();

    }

    public void onLoadStart() {
        Timber.i("onLoadStart");
        // Replaces any empty state with the loading view and hides the inflated local empty view,
        // if there is one. onSearchResult also calls this when a search starts a load.
        songListView.hideEmpty();
        songListView.showLoading();

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);

        }
    }

    public void onLoadEmpty() {
        Timber.i("onLoadEmpty");
        songListView.hideLoading();

        // Only local lists get the inflatable empty view with a button; every other list falls
        // through to the generic empty view below.
        if (presenter.isLocalList()) {
            if (presenter.isLocalEmpty()) {
                if (emptyView == null) {
                    // A ViewStub can be inflated only once, so the result is kept in emptyView and
                    // later empty states just make it visible again; the button and tip are looked
                    // up only on this first inflate.
                    emptyView = emptyStub.inflate();

                    localFileButton = (OttTextButton) findViewById(R.id.button_local_file);
                    localFileButton.setOnClickListener(this::onLocalFileClick);
                    emptyTipText = (TextView) findViewById(R.id.text_empty_local_song_tip);
                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
                // With U-disk mode on and the last category tab selected, the button offers the
                // add-song setting and the tip is hidden; otherwise it offers the local-file
                // search. onLocalFileClick tests the same condition, so the label and the action
                // stay matched.
                if (presenter.isUdiskMode() && categoryTab.isLastSelected()) {
                    localFileButton.setText(R.string.setting_udisk_add_song);
                    emptyTipText.setVisibility(View.GONE);
                } else {
                    localFileButton.setText(R.string.setting_button_local_file);
                    emptyTipText.setVisibility(View.VISIBLE);
                }

                // Down-focus from the visible tab goes to the button. If the category tab is gone
                // and the area tab is not visible, no route is set here.
                if (categoryTab.getVisibility() == View.GONE) {
                    if (areaSwitchTab.getVisibility() == View.VISIBLE) {
                        areaSwitchTab.setNextFocusDownId(R.id.button_local_file);
                    }
                } else {
                    categoryTab.setNextFocusDownId(R.id.button_local_file);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);

                }
                // The load is empty but isLocalEmpty is false: the button view is hidden and
                // down-focus goes to the grid, where the generic empty view below appears.
                if (categoryTab.getVisibility() == View.GONE) {
                    areaSwitchTab.setNextFocusDownId(songRecycler.getId());
                } else {
                    categoryTab.setNextFocusDownId(songRecycler.getId());
                }
            }
        }

        // The generic empty view appears only when the local button view is absent or hidden, so
        // the two never show together.
        if (emptyView == null || emptyView.getVisibility() == View.GONE) {
            songListView.showEmpty();
        }
        // An empty grid has no item to take focus, so the recycler gets a listener that passes
        // focus on; onLoaded removes it once items exist.
        songRecycler.setOnFocusChangeListener(this::onSongListFocusChange);
    }

    private void onLocalFileClick(View view) {
        if (presenter.isUdiskMode() && categoryTab.isLastSelected()) {
            lifecycleTracker.openSettings(this);
        } else {
            EventBus.getDefault().post(new EventDiskSearch());
        }
    }

    private void onSongListFocusChange(View view, boolean hasFocus) {
        // Passes focus on in this order: the local-file button if its view is visible, then the
        // generic empty view, then the page host's default target.
        if (hasFocus) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                localFileButton.requestFocus();
            } else if (songListView.isEmptyShown()) {
                songListView.focusEmptyView();
            } else {
                pageHost.requestDefaultFocus();
            }
        }
    }

    public void onLoaded() {
        Timber.i("onLoaded");
        songListView.hideEmpty();
        songListView.hideLoading();

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);

        }

        // Down-focus from whichever tab is showing targets the grid again, undoing the button
        // route onLoadEmpty may have set.
        if (categoryTab.getVisibility() == View.GONE) {
            areaSwitchTab.setNextFocusDownId(songRecycler.getId());
        } else {
            categoryTab.setNextFocusDownId(songRecycler.getId());
        }

        // With the listener removed, focus lands on grid items instead of being passed on.
        songRecycler.setOnFocusChangeListener(null);
    }

    @Override
    public void onSongClick(int index, Song other) {
        // A null song takes the non-local path, because the null check sends it to the else
        // branch.
        if (other != null && other.isFromLocal()) {
            adapter.notifyLocalSongChanged(index, other);
        } else {
            adapter.notifySongChanged(index, other);
        }
    }

    /**
     * Also reached through router focus changes. Incoming focus moves to the area tab when it is
     * visible, else to the page host's default target; losing focus does nothing.
     */
    public void onCategoryTabFocus(boolean hasFocus) {
        if (hasFocus) {
            if (areaSwitchTab != null && areaSwitchTab.getVisibility() == View.VISIBLE) {
                areaSwitchTab.requestFocus();
            } else {
                pageHost.requestDefaultFocus();
            }
        }
    }

    private void showPlaylistAdvert() {
        if (AppConfig.UiConfig.ui.playlistAdvert) {
            playlistAdvertManager.refreshIfExpired();

            // Clearing first means that when adverts are off for this list or nextAdvert returns
            // null, no advert from an earlier showing stays in the presenter. An auto impression
            // is reported only for a non-null advert.
            presenter.setPlaylistAdvert(null);

            if (presenter.isPlaylistAdvertEnabled()) {
                PlaylistAdvert advert = playlistAdvertManager.nextAdvert();
                presenter.setPlaylistAdvert(advert);
                if (advert != null) {
                    OpData opData = buildOpData();
                    opData.setPlaylistId(advert.getId());
                    reportEvent("auto", "playlist_advert", opData);
                }
            }
        }
    }

    /**
     * Row height used by initSongList. Single-column rows are 3dp twice plus 54dp and other rows
     * 2dp twice plus 56dp, both 60dp in total. Each part goes through dp2px on its own, so any
     * rounding applies per part.
     */
    public int getItemSpacing() {
        //item view 高度 + 上下 padding + margin
        if (AppConfig.UiConfig.ui.songSingleColumn) {
            return DensityUtils.dp2px(application, 3f) * 2 + DensityUtils.dp2px(application, 54f);
        } else {
            return DensityUtils.dp2px(application, 2f) * 2 + DensityUtils.dp2px(application, 56f);
        }
    }

    public int getItemLayoutId() {
        if (presenter.isClickList()) { //点击列表
            return R.layout.ott_song_click_list_item_view;
        } else {
            return R.layout.ott_song_list_item_view;
        }
    }

    private void initSongList() {
        songListView = (MyRecyclerView) findViewById(R.id.song_list);

        int itemSpacing = getItemSpacing();
        ConstraintLayout.LayoutParams slParams = (ConstraintLayout.LayoutParams) songListView.getLayoutParams();

        // The list is exactly one page of rows tall: with 60dp rows and 5 rows it is 300dp. Host
        // offsets are added to the layout's own margins, and local lists also move below the
        // header that initCategoryTab shows for them.
        slParams.height = itemSpacing * presenter.getRows();
        slParams.leftMargin += pageHost.getListLeftOffset();
        slParams.topMargin += pageHost.getListTopOffset();

        if (presenter.isLocalList() && pageHost.getHeaderHeight() > 0) {
            slParams.topMargin += pageHost.getHeaderHeight();
        }
        songListView.setLayoutParams(slParams);

        songRecycler = songListView.recyclerView;
        songRecycler.setHasFixedSize(true);
        // A null animator turns off change animations, for example when onSongClick refreshes a
        // single item. The view pool comes from songListStore rather than a new pool for this
        // list.
        songRecycler.setItemAnimator(null);
        songRecycler.setRecycledViewPool(songListStore.getRecycledViewPool());

        // Double-column mode adds a 2-span spacing decoration of 12dp.
        if (AppConfig.isDoubleColumn()) {
            songRecycler.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dp2px(application, 12), false));

        }

        // The span count is presenter.getColumns(), the same value initPageIndicator uses as its
        // page width.
        GridLayoutManager glm = new GridLayoutManager(getContext(), presenter.getColumns(), RecyclerView.VERTICAL, false);
        glm.setRecycleChildrenOnDetach(true);
        songRecycler.setLayoutManager(glm);

        int layoutId = getItemLayoutId();
        adapter = new SongListAdapter(application, layoutId, ImageLoader.getInstance(), new SongListAdapter.ItemListener() {
            @Override
            public void onItemClick(Song song, View view) {
                // Three cases: a user MV opens by its media name, a playlist-advert item replaces
                // the list with that playlist, and any other song is ordered from the
                // click-animation callback, with the report sent at once.
                if (song != null && song.isUserMv()) {
                    lifecycleTracker.showUserMv(song.getMediaName());
                } else if (song != null && song.isPlaylistAdvert()) {
                    onPlaylistAdvertClick((PlaylistAdvertMedia) song);
                } else {
                    assert song != null;
                    pageHost.playClickAnimation(view,
                            () -> EventBus.getDefault().post(new EventOrderSong.Builder().song(song).build()));
                    OpData opData = buildSongOpData(song);
                    reportEvent("click_item", "order_song", opData);
                }
            }


            @Override
            public void onDownloadClick(Song song, View view) {
                // Local songs cannot be downloaded: a toast is posted to the UI thread, and the
                // method returns before any license check or report.
                if (song.isFromLocal()) {
                    OttSongListFragment.this.runOnUiThread(this::showFileNotExistHint);
                    return;
                }
                OpData opData = buildSongOpData(song);
                // The order event with the download flag is posted only if the license check calls
                // onMediaAction. The report below is sent whether or not that happens, and
                // onAction does nothing.
                songOrderManager.checkPlayAllowed(getActivity(), song, false, opData, new LicenseActivateView.LicenseActionCallback() {
                    @Override
                    public void onAction() {

                    }

                    @Override
                    public void onMediaAction(Media media, boolean autoOrder) {

                        pageHost.playClickAnimation(view, () -> EventBus.getDefault()
                                .post(new EventOrderSong.Builder().song(song).setDownload(true).build()));
                    }
                });
                reportEvent("click_item", "order_song", opData);
            }

            private void showFileNotExistHint() {
                ToastUtils.show(application, R.string.song_file_not_exist_hint);
            }

            @Override
            public void onMoreClick(int index, Song song, View view) {
                // Item actions are not handled here; an event carrying this fragment, the
                // position, the view and the op data is posted for the subscriber that handles it.
                EventBus.getDefault().post(new EventSongActionMore(4, index, song, view, OttSongListFragment.this, buildSongOpData(song)));
            }

        });

        songRecycler.swapAdapter(adapter, false);

        // The load state drives onLoadingState, and observeLoadingState attaches the PagedList
        // observer that feeds the adapter.
        presenter.getLoadState().observe(this, this::onLoadingState);
        presenter.getKeywords().observe(this, this::onPendingIdsChanged);
        observeLoadingState();
    }

    private void onLoadingState(Integer integer) {
        // 1 开始加载，2 加载完成，3 无数据
        switch (integer) {
            case 1:
                removeLoadingObserver();
                onLoadStart();
                break;
            case 2:
                observeLoadingState();
                onLoaded();
                break;
            case 3:
                observeLoadingState();
                onLoadEmpty();
                break;
        }
    }

    private void onPendingIdsChanged(List<String> pendingIds) {
        // The keywords are shown at once and kept for onSearchResult to show again after a
        // rejected search.
        pageHost.showKeywords(pendingIds);
        this.pendingIds = pendingIds;
    }

    private OpData buildSongOpData(Song song) {
        // A playlist id wins over a singer id when both are set; other lists use the page name.
        // fillOpData then adds the song's fields, and its result is what gets reported.
        OpData opData = presenter.getOpData();
        if (opData.getPlaylistId() != null) {
            opData.setSrc("歌单歌曲");
        } else if (opData.getSingerId() != null) {
            opData.setSrc("歌星歌曲");
        } else {
            opData.setSrc(getPageName());
        }
        return songOrderManager.fillOpData(song, opData);
    }

    private void onPlaylistAdvertClick(PlaylistAdvertMedia media) {
        // Loads the advertised playlist with the advert manager's VIP validity, then its songs.
        // The area tab and header are hidden for that view, and the click is reported with the
        // advert's playlist id.
        presenter.loadPlaylistAdvert(media.playListAdvertId, playlistAdvertManager.getVipValid());
        presenter.loadSongs();
        lifecycleTracker.showPlaylistTitle(media.playListAdvertName);
        areaSwitchTab.setVisibility(View.GONE);
        pageHost.hideHeader();
        OpData opData = buildOpData();
        opData.setPlaylistId(media.playListAdvertId);
        reportEvent("click_item", "playlist_advert", opData);
    }

    private void removeLoadingObserver() {
        // Removes every observer this fragment holds on the song PagedList, including the one
        // observeLoadingState adds.
        presenter.getSongs().removeObservers(this);
    }

    private void onAdvertChanged(PagedList loadState) {
        // A PagedList emitted while observed becomes the adapter's contents.
        adapter.submitList(loadState);
    }

    private void observeLoadingState() {
        presenter.getSongs().observe(this, this::onAdvertChanged);
    }

    private void initPageIndicator() {
        pageIndicator = (OttFlipPageIndicator) findViewById(R.id.flip_page_view);

        pageIndicator.setRecyclerView(songRecycler);
        pageIndicator.setPageColumn(presenter.getColumns());
        // One page is a screen of items: 4 columns by 2 rows gives 8 songs. The same product, as a
        // float, is passed to getTotalCount, and that LiveData sets the indicator's total.
        pageIndicator.setPageSize(presenter.getColumns() * presenter.getRows());
        pageIndicator.setCurrent(1);
        pageIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The stored value is page + 1: a reported page 0 becomes 1, the value set just
                // above and the one the download callbacks compare with.
                pageIndicator.setCurrent(page + 1);
            }

            @Override
            public void onPageStateChanged(int oldState) {

            }
        });
        presenter.getTotalCount((float) (presenter.getColumns() * presenter.getRows())).observe(this, pageIndicator::setTotalCount);
        pageIndicator.setVisibility(View.VISIBLE);
    }

    private void requestFocusDelayed() {
        // Does nothing unless initial focus is enabled. Otherwise the edge key becomes D-pad up,
        // and after a 100ms timer on the computation scheduler the grid is focused on the main
        // thread. onError also requests focus, so focus is tried either way.
        if (!CommonConfig.enableInitialFocus) {
            return;
        }
        BackKeyHandler.setEdgeKey(KeyEvent.KEYCODE_DPAD_UP);
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        songRecycler.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        songRecycler.requestFocus();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initRouterView() {
        // Takes the router view from the shared page host, makes this fragment its host and routes
        // its focus through onCategoryTabFocus.
        RouterView routerView = pageHost.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
        routerView.setOnFocusChangeListener(this::onRouterFocusChange);
    }

    private void onRouterFocusChange(View view, boolean hasFocus) {
        onCategoryTabFocus(hasFocus);
    }

    private void initAreaSwitch() {
        areaSwitchTab = pageHost.areaSwitchTab;
        boolean enable = false;
        // Shown only when the UI flag is on, the list is local and U-disk mode is off. Compact
        // mode hides it even then. When disabled here, the tab keeps the visibility it already
        // had; onInvisible sets it to GONE.
        if (AppConfig.UiConfig.ui.areaSwitch && presenter.isLocalList() && !presenter.isUdiskMode()) {
            enable = true;
            // Tabs and the click listener are set only when enabled, so a disabled tab keeps
            // whatever tabs and listener it had before.
            areaSwitchTab.setTabs(getAreaTabs());
            areaSwitchTab.setOnTabClickListener(this::onAreaSwitchTab);
        }
        if (enable) { //显示
            areaSwitchTab.setVisibility(View.VISIBLE);
        }

        if (CommonConfig.isCompactMode()) {
            areaSwitchTab.setVisibility(View.GONE);
        }
    }

    private void onAreaSwitchTab(int index) {
        // The clicked tab index goes straight to the presenter as the area index.
        presenter.switchArea(index);
    }

    private void initCategoryTab() {
        // Must run after initAreaSwitch, as onVisible calls it. Focus-up goes to the back button
        // only when the area tab exists and is GONE; a null or INVISIBLE tab sends it to the area
        // switch layout.
        categoryTab = pageHost.categoryTab;
        presenter.getCategories().observe(this, this::onCategoriesChanged);

        if (presenter.isLocalList()) {
            pageHost.showHeader();
        }
        if (areaSwitchTab != null && areaSwitchTab.getVisibility() == View.GONE) {
            categoryTab.setNextFocusUpId(R.id.back_button);
        } else {
            categoryTab.setNextFocusUpId(R.id.area_switch_layout);
        }
    }

    private void onCategoriesChanged(List<LanguageItem> categories) {
        // Tabs are rebuilt from each item's name resource, and category 0 is selected again on
        // every emission, even an empty one.
        List<Integer> categoryNames = new ArrayList<>();
        for (LanguageItem i : categories) {
            categoryNames.add(i.nameRes);
        }
        categoryTab.clear();
        categoryTab.addTabs(categoryNames);
        presenter.selectCategory(0);
    }

    /**
     * All-zero padding handed to pageHost.attach in onVisible; a subclass can override it.
     */
    protected int[] getPadding() {
        return new int[]{
                0, 0, 0, 0
        };
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Runs on every showing: pageHost.reset comes first, then the router, area tab and
        // category tab in that order, since category focus-up reads the area tab's visibility. The
        // search listener is set after attach, and layout is updated before show.
        pageHost.reset();
        initRouterView();
        initAreaSwitch();

        initCategoryTab();

        pageHost.showSearchButton();
        pageHost.attach(this, getPadding());

        pageHost.setOnSearchListener(this::onSearchResult);
        pageHost.updateLayout();
        pageHost.show();
    }

    private void onSearchResult(String str, int selected, int total) {
        // A true result means a new load started, so the loading view shows at once; false shows
        // the stored keywords again, which may still be null.
        if (presenter.search(str, ItemKeyHelper.getSearchType(selected, str), total)) {
            onLoadStart();

        } else {
            pageHost.showKeywords(pendingIds);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Relies on onVisible having assigned areaSwitchTab.
        areaSwitchTab.setVisibility(View.GONE);
        // Hides the header and host that onVisible showed.
        pageHost.hideHeader();
        pageHost.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause().
        NetworkManager.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two listeners registered in initViews.
        presenter.removeHttpHandler(downloadListener);
        presenter.removeStorageListener(favoriteListener);

    }

    /**
     * Switches only the presenter; unlike onNetDisconnected it does not call areaSwitchTab.select,
     * so the tab's highlight is not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDiskSearchSuccess event) {
        Timber.i("EventDiskSearchSuccess");
        // Uses area index 1, the same index onNetDisconnected selects.
        presenter.switchArea(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateFavSongSuccess event) {
        // Only the favorites list reloads; every other list ignores favorite updates.
        if (presenter.isFavoriteList()) {
            presenter.reload();
        }
    }

    @Override
    public void onNetDisconnected() {
        // Acts only for special users while the area tab is visible, and moves both the presenter
        // and the tab to index 1 so the two stay in step.
        if (areaSwitchTab != null) {
            if (isSpecialUser() && areaSwitchTab.getVisibility() == View.VISIBLE) {
                if (presenter != null) {
                    presenter.switchArea(1);
                }
                if (areaSwitchTab != null) {
                    areaSwitchTab.select(1);
                }
            }
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Mirror of onNetDisconnected: under the same conditions it moves the presenter and the
        // tab back to index 0.
        if (areaSwitchTab != null) {
            if (isSpecialUser() && areaSwitchTab.getVisibility() == View.VISIBLE) {
                if (presenter != null) {
                    presenter.switchArea(0);
                }
                if (areaSwitchTab != null) {
                    areaSwitchTab.select(0);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_song_list_fragment;
    }

    @Override
    public int getListStyle() {
        // Returns the fixed value 1 for every instance, whichever factory built it.
        return 1;
    }
}
