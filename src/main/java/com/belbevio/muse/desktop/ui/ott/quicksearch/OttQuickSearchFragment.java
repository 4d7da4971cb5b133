/*
 * Runs a quick search page with two paged lists: a horizontal singer row and a song grid that a
 * page indicator follows. Each list takes PagedList pages from the presenter, and a status
 * LiveData per list switches the loading and empty views. A storage listener refreshes the
 * presenter when a device is added or removed; it is registered in initViews and removed in
 * onDestroy. Song taps post EventBus events after an animation, and downloads first pass a check
 * by the injected license manager. Whenever the page becomes visible, the search bar, quick search
 * keys and key listener are wired up again, and key input feeds presenter searches with a delay.
 */
package com.belbevio.muse.desktop.ui.ott.quicksearch;

import javax.inject.Inject;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.event.EventSongActionMore;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.OttFlipPageIndicator;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.PageChangeListener;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.search.ItemKeyHelper;
import com.belbevio.muse.desktop.feature.storage.StorageListener;
import com.belbevio.muse.desktop.ui.base.main.quicksearch.QuickSearchFragment;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerAdapter;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;

/**
 * Views are assigned in lazyInit; the singer and song recyclers are also the targets for delayed
 * focus and the page indicator.
 */
public class OttQuickSearchFragment extends QuickSearchFragment {
    private MyRecyclerView singerList;
    private MyRecyclerView songList;
    private RecyclerView singerRecycler;
    private RecyclerView songRecycler;
    private OttFlipPageIndicator pageIndicator;

    /**
     * Injected. Used to check whether a song may play before a download order, and to fill OpData
     * for reports, so it must be set before any song callback.
     */
    @Inject
    OttLicenseManager searchManager;

    /**
     * Only device additions and removals refresh the presenter; onStorageChanged does nothing
     * here.
     */
    private StorageListener searchListener =new StorageListener() {
        @Override
        public void onDeviceAdded(String path) {
            searchPresenter.refresh();
        }

        @Override
        public void onDeviceRemoved(String path) {
            searchPresenter.refresh();
        }

        @Override
        public void onStorageChanged(List<StorageDevice> devices) {

        }
    } ;
    public static OttQuickSearchFragment newInstance() {
        OttQuickSearchFragment fragment = new OttQuickSearchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        mainView.getTopBar().reset();
        // Registered here and removed in onDestroy(). Keep the two paired so the presenter does not keep
        // calling this listener after onDestroy().
        searchPresenter.addStorageListener(searchListener);
    }
    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void lazyInit() {
        super.lazyInit();

        // The song list must be set up before its page indicator, which binds to songRecycler.
        setupSingerList();
        setupSongList();
        setupSongPageIndicator();
    }
    /**
     * Singer status 1: loading shows and empty hides.
     */
    public void refreshSingerRows() {
        singerList.showLoading();
        singerList.hideEmpty();
    }
    /**
     * Singer status 3: loading hides and the empty view shows.
     */
    public void showSingerFirstPage() {
        singerList.hideLoading();
        singerList.showEmpty();
    }
    /**
     * Singer status 2: both overlays hide.
     */
    public void refreshSingerRowsAlt() {
        singerList.hideLoading();
        singerList.hideEmpty();
    }
    /**
     * Song status 1 and accepted searches: loading shows and empty hides.
     */
    public void refreshSongRows() {
        songList.showLoading();
        songList.hideEmpty();
    }
    /**
     * Song status 3: loading hides and the empty view shows.
     */
    public void showSongFirstPage() {
        songList.hideLoading();
        songList.showEmpty();
    }
    /**
     * Song status 2: both overlays hide.
     */
    public void refreshSongRowsAlt() {
        songList.hideLoading();
        songList.hideEmpty();
    }

    @Override
    public void updateSongItem(int position,Song song) {
        if (song != null && song.isFromLocal()) {
            songAdapter.notifyLocalSongChanged(position,song);
        } else {
            songAdapter.notifySongChanged(position,song);
        }
    }
    /**
     * setupSingerList multiplies this 128 dp value by the singer row count to get the list height.
     */
    public int getSingerWidth() {
        return DensityUtils.dp2px(application,128.0F);
    }
    /**
     * 120 dp on TV box, tablet, projector, large or smart screens, 130 dp elsewhere.
     * setupSingerList multiplies it by the singer column count to get the list width.
     */
    public int getSingerItemHeight() {
        return DensityUtils.dp2px(application,AppConfig.isTvBox()||AppConfig.isTablet()||AppConfig.isProjector()||AppConfig.isLargeScreen()||AppConfig.isSmartScreen() ? 120.0F : 130.0F );
    }
    /**
     * Large screens, TV boxes and projectors get 100 − 2 × 8 = 84 dp, and smart screens 90 − 2 × 3
     * = 84 dp. Everything else, tablets included, gets 88 dp. The value sets both adapter item
     * width and preload size.
     */
    public int getSingerItemWidth() {
        if (AppConfig.isLargeScreen() || AppConfig.isTvBox()||AppConfig.isProjector()){
            return DensityUtils.dp2px(application,100.0F)-DensityUtils.dp2px(application,8.0F)*2;
        }else if (AppConfig.isSmartScreen()){
            return DensityUtils.dp2px(application,90.0F)-DensityUtils.dp2px(application,3.0F)*2;
        }
        return DensityUtils.dp2px(application,88.0F);
    }
    private void setupSingerList() {
        singerList = (MyRecyclerView) findViewById2(R.id.singer_list);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) singerList.getLayoutParams();
        int width = getSingerWidth();
        int height = getSingerItemHeight();
        // With 1 row and 6 columns on a TV box, the list is 128 dp tall and 6 × 120 = 720 dp wide.
        layoutParams.height = width * searchPresenter.getSingerRowCount();
        layoutParams.width = height *searchPresenter.getSingerColumnCount();
        // += keeps the layout margins and adds the list offset; calling this again would add
        // the offset twice.
        layoutParams.leftMargin+=mainView.getListLeftOffset();
        // topMargin is also added with +=, so it has the same double-offset risk as leftMargin.
        layoutParams.topMargin+=mainView.getContentTop();
        singerList.setLayoutParams(layoutParams);

        singerRecycler = singerList.recyclerView;
        singerRecycler.setHasFixedSize(true);
        singerRecycler.setItemAnimator(null);
        singerRecycler.setRecycledViewPool(listFeature.getRecycledViewPool());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        manager.setRecycleChildrenOnDetach(true);
        singerRecycler.setLayoutManager(manager);

        int itemWidth = getSingerItemWidth();
        singerAdapter= new SingerAdapter(application,getSingerItemLayoutId(), itemWidth, this::onSingerClick);
        singerRecycler.setAdapter(singerAdapter);
        // Singer images are preloaded as squares with side itemWidth, the width the adapter was
        // given.
        FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider<>(itemWidth, itemWidth);
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(ImageLoader.getInstance().getRequestManager(), singerAdapter,
                sizeProvider, AppConfig.ListDimens.QuickSearchSingerSize.preloadCount);
        singerRecycler.addOnScrollListener(preloader);

        // The status observer runs for the fragment's lifecycle; observeSingerStatus then makes
        // the first subscription to singer pages.
        searchPresenter.getSingerLoadStatus().observe(this, this::onSingerStatusChanged);


        observeSingerStatus();
    }
    /**
     * Opens the singer, then records a click_item/item_singer event holding only the singer id.
     */
    private void onSingerClick(Singer singer) {
        lifecycleTracker.openSinger(this, singer);

        OpData data = new OpData();
        data.setSingerId(singer.getId());
        OpDataReporter.getInstance().recordOpWithData("click_item", "item_singer", data);
    }

    /**
     * Status 1 stops singer page delivery during loading; statuses 2 and 3 observe again so
     * LiveData hands over its latest page. Other values are ignored.
     */
    private void onSingerStatusChanged(Integer integer) {
        switch (integer) {
            case 1:
                unobserveSingers();
                refreshSingerRows();
                break;
            case 2:
                observeSingerStatus();
                refreshSingerRowsAlt();
                break;
            case 3:
                observeSingerStatus();
                showSingerFirstPage();
                break;
        }
    }
    private void unobserveSingers() {
        searchPresenter.getSingers().removeObservers(this);
    }
    private void observeSingerStatus() {
        searchPresenter.getSingers().observe(this, page -> onSingerDataChanged(page));
    }
    private void onSingerDataChanged(PagedList page) {
        singerAdapter.submitList(page);
    }

    /**
     * Both branches total 60 dp: 54 + 3 × 2 with a single song column, 56 + 2 × 2 otherwise. They
     * differ only in how that height splits between item and margin.
     */
    public int getSongItemHeight() {
        int height = 0, margin = 0;
        if (AppConfig.config.ui.songSingleColumn) {
            height = DensityUtils.dp2px(application, 54.0F);
            margin = DensityUtils.dp2px(application, 3.0F) * 2;
        } else {
            height = DensityUtils.dp2px(application, 56.0F);
            margin = DensityUtils.dp2px(application, 2.0F) * 2;
        }
        return margin + height;
    }

    private void setupSongList() {
        songList = (MyRecyclerView) findViewById2(R.id.song_list);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) songList.getLayoutParams();
        // Only the height is set, to row height times song row count; unlike the singer list, no
        // margin offsets are added.
        layoutParams.height = getSongItemHeight() *searchPresenter.getSongRowCount();
        songList.setLayoutParams(layoutParams);

        songRecycler = songList.recyclerView;
        songRecycler.setHasFixedSize(true);
        songRecycler.setItemAnimator(null);
        songRecycler.setRecycledViewPool(listFeature.getRecycledViewPool());
        // The grid's column count comes from AppConfig, while the page indicator takes its column
        // count from the presenter.
        GridLayoutManager manager = new GridLayoutManager(getContext(), AppConfig.ListDimens.SongDimens.columnCount, RecyclerView.VERTICAL,false);
        manager.setRecycleChildrenOnDetach(true);
        songRecycler.setLayoutManager(manager);

        songAdapter = new SongListAdapter(application,getSongItemLayoutId(), ImageLoader.getInstance(), new SongListAdapter.ItemListener() {
            @Override
            public void onItemClick(Song song, View view) {
                // User MVs go straight to lifecycleTracker and are not reported. Other songs are
                // ordered through EventBus once the order animation's callback runs. The report is
                // sent right away, without waiting for the animation.
                if (song != null && song.isUserMv()) {
                    lifecycleTracker.showUserMv(song.getMediaName());
                } else {
                    mainView.playOrderAnimation(view, () -> {
                        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).build());
                    });

                    reportEvent("click_item", "order_song", buildOpData(song));
                }
            }

            @Override
            public void onDownloadClick(Song song, View view) {
                // Local songs only get a toast on the UI thread. For other songs one OpData serves
                // both the license check and the report. The report is sent whether or not the
                // check passes; the download order is posted only from onMediaAction, after the
                // animation. onAction adds nothing.
                if (song.isFromLocal()) {
                    runOnUiThread(this::showFileNotExistHint);
                } else {
                    OpData opData = buildOpData(song);
                    searchManager.checkPlayAllowed(getActivity(), song, false, opData, new LicenseActivateView.LicenseActionCallback() {
                        @Override
                        public void onMediaAction(Media m, boolean protect) {
                            mainView.playOrderAnimation(view, () -> {
                                EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setDownload(true).build());
                            });
                        }

                        @Override
                        public void onAction() {
                        }
                    });
                    reportEvent("click_item", "order_song", opData);
                }
            }

            private void showFileNotExistHint() {
                ToastUtils.showShort(application, R.string.song_file_not_exist_hint);
            }

            @Override
            public void onMoreClick(int from, Song song, View view) {
                // Posts the more-actions event with type 4, the tap source, the song, the tapped
                // view, this fragment as host and the song's OpData.
                EventSongActionMore event = new EventSongActionMore(4, from, song, view, OttQuickSearchFragment.this, buildOpData(song));
                EventBus.getDefault().post(event);
            }
        });
        songRecycler.setAdapter(songAdapter);

        searchPresenter.getSongLoadStatus().observe(this, this::onSongStatusChanged);

        // The key list starts as 36 null entries. Arrays.asList makes a fixed-size list, so
        // nothing can be added to it or removed from it.
        mainView.setKeys(Arrays.asList(new String[36]));

        // Unlike singers, song pages stay observed through every status change, because
        // onSongStatusChanged only switches overlays.
        observeSongData();
    }
    private void onSongStatusChanged(Integer integer) {
        switch (integer) {
            case 1:
                refreshSongRows();
                break;
            case 2:
                refreshSongRowsAlt();
                break;
            case 3:
                showSongFirstPage();
                break;
        }
    }
    /**
     * Builds the fragment's base OpData with the no-argument overload, then returns what
     * searchManager.fillOpData makes of it for this song.
     */
    private OpData buildOpData(Song song){
        return   searchManager.fillOpData(song,buildOpData());
    }
    private void onSongDataChanged(PagedList page) {
        songAdapter.submitList(page);
    }
    private void observeSongData() {
        searchPresenter.getSongs().observe(this, page -> onSongDataChanged(page));
    }
    private void setupSongPageIndicator() {
        pageIndicator = (OttFlipPageIndicator) findViewById2(R.id.flip_page_view);
        pageIndicator.setRecyclerView(songRecycler);
        pageIndicator.setPageColumn(searchPresenter.getSongColumnCount());
        // Page size is presenter song columns × rows, e.g. 3 × 4 = 12, and the same number keys
        // the presenter's total-count LiveData.
        pageIndicator.setPageSize(searchPresenter.getSongColumnCount() * searchPresenter.getSongRowCount());
        pageIndicator.setCurrent(1);
        pageIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 1, so the first position, 0, shows as page 1.
                pageIndicator.setCurrent(position +1);
            }

            @Override
            public void onPageScrolled(int position) {

            }
        });

        searchPresenter.getTotalCount( searchPresenter.getSongColumnCount() * searchPresenter.getSongRowCount()).observe(this,pageIndicator::setTotalCount);
        pageIndicator.setVisibility(View.VISIBLE);
    }
    /**
     * TV mode only. It stores key 21 as the last key, then after 100 ms requests focus on the
     * singer row from the main thread. Focus is requested even if the timer errors.
     */
    private void requestFocusDelayed() {
        if (!CommonConfig.tvMode) {
            return;
        }
        BackKeyHandler.setLastKey(21);
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long integer) {
                        singerRecycler.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        singerRecycler.requestFocus();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // With text in the search bar, leaving sends an empty query of type 1 with zero delay to
        // the presenter.
        if (mainView.hasSearchText()) {
            searchPresenter.search("",1,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so storage events stop refreshing the
        // presenter once the fragment is destroyed.
        searchPresenter.removeStorageListener(searchListener);
    }

    private void setupRouter() {
        RouterView routerView = mainView.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
    }
    /**
     * Zero padding for mainView.attach; the method is protected, so subclasses may override it.
     */
    protected int[] getPadding(){
        return new int[]{0,0,0,0};
    }
    @Override
    public void onSupportVisible() {
        // The search bar is shown before attach here, and then the quick search keys are shown. No
        // cached keys are restored, because this page sets its keys in setupSongList.
        super.onSupportVisible();
        mainView.resetSearchBar();
        setupRouter();
        mainView.showSearchBar();
        mainView.attach(this,getPadding());
        mainView.setOnKeyInputListener((title, from, delay) -> onItemSelected(title, from, delay));
        mainView.showQuickSearchKeys();
        mainView.showKeyboard();
        requestFocusDelayed();
    }

    /**
     * The key's delay goes through to the presenter. Only an accepted search shows loading, and
     * only on the song list.
     */
    private void onItemSelected(String title, int from, int delay) {
        if (searchPresenter.search(title, ItemKeyHelper.getSearchType(from, title),delay)) {
            refreshSongRows();
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_quick_search_fragment;
    }

    public int getSingerItemLayoutId() {
        return R.layout.ott_quick_search_singer_list_item_view;
    }

    public int getSongItemLayoutId() {
        return R.layout.ott_song_list_item_view;
    }
}
