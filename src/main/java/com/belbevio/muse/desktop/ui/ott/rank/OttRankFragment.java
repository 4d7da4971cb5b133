/*
 * Shows a TV-style rank page: a grid of rank playlists, a paged list of songs from the selected
 * playlist, a flip-page indicator and a router breadcrumb. lazyInit wires these in order. Every
 * list is fed from rankViewModel LiveData: the rank grid from getRankList, and the songs from
 * getSongList, which is observed or dropped as the song load state changes. Clicking a rank
 * playlist selects it in the view model, renames its breadcrumb entry and reports an op event.
 * Song clicks post EventBus orders, and downloads go through a license check first. pageTitle
 * carries the current breadcrumb name between selections so it can be found and replaced.
 */
package com.belbevio.muse.desktop.ui.ott.rank;

import javax.inject.Inject;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.RouterPage;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.event.EventSongActionMore;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.PageChangeListener;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.OttFlipPageIndicator;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.ui.base.main.rank.RankAdapter;
import com.belbevio.muse.desktop.ui.base.main.rank.RankFragment;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import com.belbevio.muse.desktop.R;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OttRankFragment extends RankFragment {

    private OttFlipPageIndicator pageIndicator;
    /**
     * Wrapper that owns the loading and empty views for the songs; its inner RecyclerView is kept
     * in rankListView.
     */
    private MyRecyclerView songListView;
    /**
     * Holds songListView's inner RecyclerView, which shows the songs rather than the rank grid;
     * the page indicator and the delayed focus request both use it.
     */
    private RecyclerView rankListView;
    private RouterView routerView;
    /**
     * Breadcrumb name last written into the router pages, starting as the plain title;
     * updatePagePath searches for this exact string, so it must track every rename.
     */
    private String pageTitle;

    /**
     * Used for the license check before downloads and to fill op data for song events.
     */
    @Inject
    OttLicenseManager songActionHelper;

    /**
     * Arguments are set to an empty Bundle, so getArguments returns that bundle rather than null.
     */
    public static OttRankFragment newInstance() {
        OttRankFragment fragment = new OttRankFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void initViews() {
        super.initViews();
        uiHelper.getController().reset();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();

        // Order matters: initRouter sets pageTitle, which later playlist clicks read, and
        // initSongList assigns rankListView before initPageIndicator and the focus request use it.
        initRouter();
        initRankList();
        initSongList();
        initPageIndicator();
        requestSongFocusDelayed();
    }

    public int getSongItemLayout() {
        return R.layout.ott_rank_list_song_item_view;
    }

    /**
     * Shows loading and hides the empty view; onTabChanged picks one of these three show/hide
     * combinations for each song load state.
     */
    public void showSongList() {
        songListView.showLoading();
        songListView.hideEmpty();
    }

    public void hideSongList() {
        songListView.hideLoading();
        songListView.showEmpty();
    }

    public void suspendSongList() {
        songListView.hideLoading();
        songListView.hideEmpty();
    }

    @Override
    public void onSongStateChanged(int type, Song song) {
        // Local songs take a separate notify path; a null song falls through to notifySongChanged.
        if (song != null && song.isFromLocal()) {
            songListAdapter.notifyLocalSongChanged(type, song);
        } else {
            songListAdapter.notifySongChanged(type, song);
        }
    }

    private void initRouter() {
        pageTitle = getTitle(getContext());
        routerView = uiHelper.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
    }

    /**
     * Pixel height of one rank grid row, padding plus item, with each term converted by dp2px
     * separately. Single column with a navigation bar or in compact mode gives 5dp*2 + 68dp =
     * 78dp. Other single-column cases give 8*2 + 81 = 97dp, and multi-column gives 1 + 78 = 79dp.
     */
    public int getRankListHeight() {
        int padding;
        int height;
        if (AppConfig.settings.ui.songSingleColumn) {
            if (AppConfig.settings.ui.navigationBar || AppConfig.isCompactMode()) {
                padding = DensityUtils.dp2px(application, 5F) * 2;
                height = DensityUtils.dp2px(application, 68F);
            } else {
                padding = DensityUtils.dp2px(application, 8F) * 2;
                height = DensityUtils.dp2px(application, 81F);
            }
        } else {
            padding = DensityUtils.dp2px(application, 1F);
            height = DensityUtils.dp2px(application, 78F);
        }
        return padding + height;
    }

    /**
     * When false, the left and top offsets from uiHelper go on the song list instead; exactly one
     * of the two lists receives them.
     */
    protected boolean shouldOffsetRankList() {
        return false;
    }

    public int getRankItemLayout() {
        return R.layout.ott_rank_list_item_view;
    }

    private void initRankList() {
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rank_list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setRecycledViewPool(viewPools.getRecycledViewPool());

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // The grid is sized to fit all rows at once as row height times row count, e.g. 79dp * 3
        // rows = 237dp in multi-column mode.
        layoutParams.height = getRankListHeight() * rankViewModel.getRankRowCount();
        if (shouldOffsetRankList()) {
            layoutParams.leftMargin += uiHelper.getLeftOffset();
            layoutParams.topMargin += uiHelper.getTopOffset();
        }
        recyclerView.setLayoutParams(layoutParams);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), rankViewModel.getRankSpanCount(), RecyclerView.VERTICAL, false);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        rankAdapter = new RankAdapter(application, getRankItemLayout(), (playlist -> onPlaylistClick(playlist)));
        recyclerView.setAdapter(rankAdapter);
        recyclerView.setVisibility(View.VISIBLE);

        // The rank grid stays observed for the fragment's life, unlike the song list, which
        // onTabChanged attaches and detaches.
        rankViewModel.getRankLoadState().observe(this, (categoryId) -> onCategoryEvent(categoryId));
        rankViewModel.getRankList().observe(this, (dataSource -> updateRankList(dataSource)));
    }

    /**
     * Selects the playlist, renames the breadcrumb, then reports the click with the playlist id as
     * the rank id.
     */
    private void onPlaylistClick(Playlist playlist) {
        rankViewModel.selectPlaylist(playlist);
        updatePagePath(playlist);

        OpData opData = new OpData();
        opData.setRankId(playlist.getId());
        OpDataReporter.getInstance().recordOpWithData("click_item", "item_rank", opData);
    }

    private void onCategoryEvent(Integer key) {
        // Load states 1, 2 and 3 map to the loading, loaded and empty hooks; any other value does
        // nothing.
        switch (key) {
            case 1:
                onRankLoading();
                break;
            case 2:
                onRankLoaded();
                break;
            case 3:
                onRankEmpty();
                break;
        }
    }

    private void updateRankList(PagedList list) {
        rankAdapter.submitList(list);
    }

    /**
     * Pixel height of one song row: single column gives 3dp*2 + 46dp = 52dp, otherwise 3*2 + 48 =
     * 54dp.
     */
    public int getSongListHeight() {
        int padding;
        int height;
        if (AppConfig.settings.ui.songSingleColumn) {
            padding = DensityUtils.dp2px(application, 3F) * 2;
            height = DensityUtils.dp2px(application, 46F);
        } else {
            padding = DensityUtils.dp2px(application, 3F) * 2;
            height = DensityUtils.dp2px(application, 48F);
        }
        return padding + height;
    }

    private void initSongList() {
        songListView = (MyRecyclerView) this.findViewById(R.id.song_list);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) songListView.getLayoutParams();
        // Fits exactly one page of songs, e.g. with a page size of 6 in multi-column mode, 54dp *
        // 6 = 324dp.
        layoutParams.height = getSongListHeight() * rankViewModel.getPageSize();
        if (!shouldOffsetRankList()) {
            layoutParams.leftMargin += uiHelper.getLeftOffset();
            layoutParams.topMargin += uiHelper.getTopOffset();
        }
        songListView.setLayoutParams(layoutParams);

        rankListView = songListView.recyclerView;
        rankListView.setHasFixedSize(true);
        rankListView.setItemAnimator(null);
        rankListView.setRecycledViewPool(viewPools.getRecycledViewPool());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rankListView.setLayoutManager(linearLayoutManager);
        songListAdapter = new SongListAdapter(application, getSongItemLayout(), ImageLoader.getInstance(), new SongListAdapter.ItemListener() {

            @Override
            public void onItemClick(Song song, View view) {
                // The order is posted only after the click animation finishes, while the report
                // goes out at once.
                uiHelper.animateClick(view, () -> {
                    postOrderSong(song);
                });
                reportEvent("click_item", "order_song", buildOpData(song));
            }

            private void postOrderSong(Song song) {
                EventOrderSong orderSongEvent = new EventOrderSong.Builder()
                        .song(song)
                        .build();
                EventBus.getDefault().post(orderSongEvent);
            }

            @Override
            public void onDownloadClick(Song song, View view) {
                OpData opData = buildOpData(song);
                // The download order is posted only from onMediaAction; the report below is sent
                // right away, whatever the license check decides.
                songActionHelper.checkPlayAllowed(getActivity(), song, false, opData, new LicenseActivateView.LicenseActionCallback() {
                    @Override
                    public void onMediaAction(Media media, boolean needLogin) {
                        uiHelper.animateClick(view, () -> postDownloadOrder(song));
                    }

                    private void postDownloadOrder(Song song) {
                        EventOrderSong orderSongEvent = new EventOrderSong.Builder()
                                .song(song)
                                .setDownload(true)
                                .build();
                        EventBus.getDefault().post(orderSongEvent);
                    }

                    @Override
                    public void onAction() {

                    }
                });
                reportEvent("click_item", "order_song", opData);
            }

            @Override
            public void onMoreClick(int position, Song song, View view) {
                EventBus.getDefault().post(new EventSongActionMore(4, position, song, view, OttRankFragment.this, buildOpData(song)));
            }
        });
        rankListView.swapAdapter(songListAdapter, false);

        // Song load states drive both the song-list observer and the loading and empty views,
        // while a selected playlist also attaches the observer.
        rankViewModel.getSongLoadState().observe(this, (tabIndex) -> onTabChanged(tabIndex));
        rankViewModel.getSelectedPlaylist().observe(this, (playlist) -> onPlaylistSelected(playlist));
    }

    private void onTabChanged(Integer tabIndex) {
        // State 1 stops listening to the song list and shows loading. State 2 starts listening and
        // hides both views, and state 3 starts listening and shows the empty view.
        switch (tabIndex) {
            case 1:
                unbindPlaylistObserver();
                showSongList();
                break;
            case 2:
                observePlaylist();
                suspendSongList();
                break;
            case 3:
                observePlaylist();
                hideSongList();
                break;
        }
    }

    /**
     * Repeats onPlaylistClick's selection and breadcrumb update, then attaches the song-list
     * observer.
     */
    private void onPlaylistSelected(Playlist playlist) {
        rankViewModel.selectPlaylist(playlist);
        updatePagePath(playlist);
        observePlaylist();
    }

    private OpData buildOpData(Song song) {
        // Starts from the base op data, lets the license manager add the song's fields, then
        // stamps the current rank id.
        OpData opData = songActionHelper.fillOpData(song, buildOpData());
        opData.setRankId(rankViewModel.getRankId());
        return opData;
    }

    private void unbindPlaylistObserver() {
        // Removes every observer this fragment holds on the song list, so no song pages reach the
        // adapter while state 1 shows loading.
        rankViewModel.getSongList().removeObservers(this);
    }

    private void updateSongList(PagedList dataSource) {
        songListAdapter.submitList(dataSource);
    }

    private void observePlaylist() {
        rankViewModel.getSongList().observe(this, (dataSource -> updateSongList(dataSource)));
    }

    private void initPageIndicator() {
        pageIndicator = (OttFlipPageIndicator) this.findViewById(R.id.flip_page_view);
        // The indicator follows the songs' RecyclerView, not the rank grid.
        pageIndicator.setRecyclerView(rankListView);
        pageIndicator.setPageColumn(rankViewModel.getPageColumn());
        pageIndicator.setPageSize(rankViewModel.getPageSize());
        pageIndicator.setCurrent(1);
        pageIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int current) {
                // The listener reports a zero-based page and the indicator shows it one-based, so
                // page 0 is shown as 1.
                pageIndicator.setCurrent(current + 1);
            }

            @Override
            public void onPageStateChanged(int state) {

            }
        });

        // Items per page is columns times rows, e.g. 2 * 6 = 12; the view model turns that into
        // the page count shown by the indicator.
        rankViewModel.getTotalCount(rankViewModel.getPageColumn() * rankViewModel.getPageSize()).observe(this, pageCount -> pageIndicator.setTotalCount(pageCount));
        pageIndicator.setVisibility(View.VISIBLE);
    }

    // Gives the song list focus shortly after the views are laid out.
    private void requestSongFocusDelayed() {
        // Does nothing outside TV mode.
        if (!CommonConfig.tvMode) return;

        BackKeyHandler.setKeyCode(21);
        // A 100 ms timer on the computation scheduler, delivered on the main thread, lets layout
        // finish first; focus is requested even if the timer errors.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        rankListView.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        rankListView.requestFocus();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void updatePagePath(Playlist playlist) {
        // The new name is the base title, a middle dot, then the playlist name.
        String newPageTitle = getTitle(getContext()) +
                " \u00b7 " +
                playlist.getName();

        // Matches the entry still named with the old pageTitle, so pageTitle is updated only after
        // the swap; updating it first would match nothing.
        List<RouterPage> pages = replacePageName(uiHelper.routerPages, pageTitle, newPageTitle);
        routerView.setPages(pages);
        pageTitle = newPageTitle;
    }

    private List<RouterPage> replacePageName(List<RouterPage> pages, String oldName, String newName) {
        // A null or empty list, or an empty old name, returns the pages untouched; otherwise only
        // the first entry whose name matches is renamed, in place.
        if (pages == null || pages.size() == 0 || TextUtils.isEmpty(oldName)) {
            return pages;
        }

        for (int i = 0; i < pages.size(); i++) {
            RouterPage page = pages.get(i);
            if (oldName.equals(page.getName())) {
                page.setName(newName);
                pages.set(i, page);
                break;
            }
        }

        return pages;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_rank_fragment;
    }

    /**
     * Zero padding on all four sides when the router is rebound; subclasses can override it.
     */
    protected int[] getRouterPadding() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Restores the shared top bar, bottom bar and router layout when this page releases its
     * resources.
     */
    @Override
    public void onReleaseResources() {
        super.onReleaseResources();

        uiHelper.resetTopBar();
        uiHelper.resetBottomBar();
        uiHelper.bindRouter(this, getRouterPadding());
        uiHelper.updateLayout();
    }

    /**
     * Empty hooks called from onCategoryEvent, so subclasses can react to rank load states.
     */
    public void onRankLoaded() {
    }

    public void onRankLoading() {
    }

    public void onRankEmpty() {
    }
}
