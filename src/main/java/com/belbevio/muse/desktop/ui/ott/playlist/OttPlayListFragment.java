/*
 * Shows a paged grid of playlists, sized from the presenter's row count and device type, that
 * follows the presenter's LiveData. The presenter supplies four streams: load status, titles,
 * PagedList pages and total count. Status decides whether pages still reach the adapter and
 * whether the loading or empty view shows. Titles become mainView keys. lazyInit must build the
 * grid before the page indicator, which binds to it. Each time the page becomes visible, the
 * shared search bar, router and key listener are wired again. Key input runs presenter searches,
 * and leaving the page with search text resets the query.
 */
package com.belbevio.muse.desktop.ui.ott.playlist;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.gridpager.GridPager;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.OttFlipPageIndicator;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.PageChangeListener;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.search.ItemKeyHelper;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlayListFragment;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlaylistAdapter;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Playlist page for the OTT layout. The grid, its page indicator and the search keys all follow
 * playlistPresenter; views are built in lazyInit, and the search bar and keys are wired in onSupportVisible().
 */
public class OttPlayListFragment extends PlayListFragment {


    /**
     * Inner list of playlistView, assigned in setupPlaylistList; the page indicator and the
     * delayed focus both use it, so they depend on lazyInit having run.
     */
    private RecyclerView recyclerView;
    private OttFlipPageIndicator pageIndicator;
    private MyRecyclerView playlistView;
    /**
     * Last titles received from the presenter, kept so onSupportVisible() can hand them to mainView again; null
     * until the first update.
     */
    private List<String> titles=null;

    /**
     * An empty Bundle still gives the fragment non-null arguments.
     */
    public static OttPlayListFragment newInstance() {
        OttPlayListFragment fragment = new OttPlayListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Same as newInstance, but the arguments carry playlist_drama=true and the title resource is
     * the drama page string.
     */
    public static OttPlayListFragment newDramaInstance(){
        OttPlayListFragment fragment = new OttPlayListFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("playlist_drama",true);
        fragment.setArguments(bundle);
        fragment.setTitleRes(R.string.page_song_drama);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        mainView.getTopBar().reset();
    }

    @Override
    public void initData() {
        super.initData();
        mainView.initKeyboard();
    }

    @Override
    public void lazyInit() {
        // Order matters: setupPageIndicator reads recyclerView, which is only assigned inside
        // setupPlaylistList.
        super.lazyInit();
        setupPlaylistList();
        setupPageIndicator();
    }
    /**
     * Used for status 1 and after an accepted search: the loading view shows and the empty view
     * hides.
     */
    public void showFirstPage(){
        playlistView.showLoading();
        playlistView.hideEmpty();
    }

    /**
     * Used for status 3: loading hides and the empty view shows.
     */
    public void refreshRows(){
        playlistView.hideLoading();
        playlistView.showEmpty();
    }

    /**
     * Used for status 2: both overlays hide, leaving the grid itself visible.
     */
    public void refreshSecondRow(){
        playlistView.hideLoading();
        playlistView.hideEmpty();
    }

    /**
     * Row height with padding on both sides. On TV box, projector, large or smart screens it is 10
     * × 2 + 119 = 139 dp, otherwise 3 × 2 + 112 = 118 dp. setupPlaylistList multiplies it by the
     * row count, so 2 rows on a TV box give 278 dp.
     */
    public int getItemHeight(){
        int padding,itemHeight;
        if (AppConfig.isTvBox() || AppConfig.isProjector() || AppConfig.isLargeScreen() || AppConfig.isSmartScreen()){
            padding=DensityUtils.dp2px(application,10)*2;
            itemHeight=DensityUtils.dp2px(application,119);
        }else {
            padding=DensityUtils.dp2px(application,3)*2;
            itemHeight=DensityUtils.dp2px(application,112);
        }
        return padding+itemHeight;
    }
    /**
     * Passed as the item width to the adapter and preloader: 124 − 2 × 3 = 118 dp on the four
     * large device kinds, 112 − 2 × 2 = 108 dp elsewhere.
     */
    public int getColumnWidth(){
        int width,margin;
        if (AppConfig.isLargeScreen() || AppConfig.isTvBox() ||AppConfig.isProjector() || AppConfig.isSmartScreen()){
            margin=DensityUtils.dp2px(application,3);
            width=DensityUtils.dp2px(application,124);
        }else {
            width=DensityUtils.dp2px(application,112);
            margin=DensityUtils.dp2px(application,2);
        }
        return width-margin*2;
    }
    /**
     * setupPlaylistList passes this as the item height: 119 − 6 = 113 dp on the large device
     * kinds, 108 dp elsewhere, which makes items square there.
     */
    public int getItemWidth(){
        int width,margin;
        if (AppConfig.isLargeScreen() || AppConfig.isTvBox() ||AppConfig.isProjector() || AppConfig.isSmartScreen()){
            margin=DensityUtils.dp2px(application,3);
            width=DensityUtils.dp2px(application,119);
        }else {
            width=DensityUtils.dp2px(application,112);
            margin=DensityUtils.dp2px(application,2);
        }
        return width-margin*2;
    }
    private void setupPlaylistList() {
        playlistView = (MyRecyclerView) findViewById2(R.id.playlist_list);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playlistView.getLayoutParams();
        // The list is exactly row height times presenter row count tall. Margins grow with +=, so
        // running this again would add the content offsets a second time.
        layoutParams.height = getItemHeight()* playlistPresenter.getRowCount();
        layoutParams.leftMargin+=mainView.getContentLeft();
        layoutParams.topMargin+=mainView.getContentTop();
        playlistView.setLayoutParams(layoutParams);

        recyclerView = playlistView.recyclerView;
        // No item animator, and the view pool comes from listFeature, so other lists using that
        // pool can reuse these holders.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setRecycledViewPool(listFeature.getRecycledViewPool());
        // The layout manager and GridPager both take their column count from AppConfig's playlist
        // dimensions.
        GridLayoutManager manager = new GridLayoutManager(getContext(),AppConfig.ListDimens.PlaylistDimens.columnCount, RecyclerView.VERTICAL,false);
        manager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(manager);
        GridPager gridPager = new GridPager();
        gridPager.setRowCount(AppConfig.ListDimens.PlaylistDimens.rowCount).setColumnCount(AppConfig.ListDimens.PlaylistDimens.columnCount);
        gridPager.attachToRecyclerView(recyclerView);


        int width = getColumnWidth();
        int height = getItemWidth();
        playlistAdapter = new PlaylistAdapter(application,getItemLayoutId(),
                width, height, this::onPlaylistClick);
        // Passing false leaves existing item views in place rather than removing and recycling
        // them.
        recyclerView.swapAdapter(playlistAdapter,false);

        // As the grid scrolls, Glide preloads images for upcoming items at the same width × height
        // the adapter was given.
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(ImageLoader.getInstance().getRequestManager(),
                playlistAdapter, new FixedPreloadSizeProvider<>(width, height), AppConfig.ListDimens.PlaylistDimens.preloadCount);
        recyclerView.addOnScrollListener(preloader);

        // Both observers are bound to this fragment's lifecycle. The cast is needed because the
        // LiveData's element type is not known here.
        playlistPresenter.getLoadStatus().observe(this, this::onStatusChanged);
        playlistPresenter.getTitles().observe(this,titles->onTitlesChanged((List<String>) titles));

        // Subscribes once before any status arrives, so the first pages reach the adapter.
        observeData();
    }

    /**
     * Opens the playlist first, then records a click_item/item_playlist event whose data holds
     * only the playlist id.
     */
    private void onPlaylistClick(Playlist playlist) {
        lifecycleTracker.openPlaylist(this, playlist);

        OpData data = new OpData();
        data.setPlaylistId(playlist.getId());
        OpDataReporter.getInstance().recordOpWithData("click_item", "item_playlist", data);
    }

    /**
     * Status 1 detaches the page observer, so no pages are submitted while loading. Statuses 2 and
     * 3 observe again, and LiveData then hands over its latest page. Any other value is ignored.
     */
    private void onStatusChanged(Integer integer) {
        switch (integer) {
            case 1:
                unobserveData();
                showFirstPage();
                break;
            case 2:
                observeData();
                refreshSecondRow();
                break;
            case 3:
                observeData();
                refreshRows();
                break;
        }
    }

    /**
     * Keys update at once, and the list is cached so onSupportVisible can apply it again.
     */
    private void onTitlesChanged(List<String> titles){
        mainView.setKeys(titles);
        this.titles=titles;
    }
    private void unobserveData() {
        playlistPresenter.getPlaylists().removeObservers(this);
    }

    private void onPageChanged(PagedList page) {
        playlistAdapter.submitList(page);
    }

    private void observeData() {
        playlistPresenter.getPlaylists().observe(this, page -> onPageChanged(page));
    }

    /**
     * Page size is presenter columns × rows, e.g. 4 × 2 = 8 items per page. The total count comes
     * from a presenter LiveData keyed by that same size.
     */
    private void setupPageIndicator() {
        pageIndicator = (OttFlipPageIndicator) findViewById2(R.id.flip_page_view);
        pageIndicator.setRecyclerView(recyclerView);
        pageIndicator.setPageColumn(playlistPresenter.getColumnCount());
        pageIndicator.setPageSize(playlistPresenter.getColumnCount() * playlistPresenter.getRowCount());
        // The indicator counts from 1: it starts at 1 and shows selected position p as p + 1.
        pageIndicator.setCurrent(1);
        pageIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrent(position +1);
            }

            @Override
            public void onPageScrolled(int position) {

            }
        });
        playlistPresenter.getTotalCount(playlistPresenter.getColumnCount() * playlistPresenter.getRowCount()).observe(this,pageIndicator::setTotalCount);
        pageIndicator.setVisibility(View.VISIBLE);
    }
    /**
     * Only in TV mode. It stores key 21 as the last key, waits 100 ms on the computation
     * scheduler, then requests grid focus on the main thread. Focus is also requested if the timer
     * errors.
     */
    private void requestInitialFocus() {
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
                        recyclerView.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        recyclerView.requestFocus();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Zero padding for mainView.attach. The method is protected, so subclasses can supply other
     * values.
     */
    protected int[] getPadding(){
        return new int[]{0,0,0,0};
    }
    private void setupRouter() {
        RouterView routerView = mainView.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
    }

    /**
     * Rewires the shared main view each time: search bar reset, router host, attach, search bar,
     * key listener, keyboard, delayed focus. Cached titles are restored last, and only once the
     * presenter has sent some.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mainView.resetSearchBar();
        setupRouter();
        mainView.attach(this,getPadding());
        mainView.showSearchBar();
        mainView.setOnKeyInputListener((title, from, delay) -> onItemSelected(title, from, delay));
        mainView.showKeyboard();
        requestInitialFocus();
        if(titles!=null){
            mainView.setKeys(titles);
        }
    }

    /**
     * The presenter decides whether the query starts a search; only then does the loading state
     * show.
     */
    private void onItemSelected(String title, int from, int delay) {
        if (playlistPresenter.search(title, ItemKeyHelper.getSearchType(from, title))) {
            showFirstPage();
        }
    }

    /**
     * With text in the search bar, leaving the page sends an empty query of type 1 to the
     * presenter.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mainView.hasSearchText()) {
            playlistPresenter.search("",1);
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_play_list_fragment;
    }

    public int getItemLayoutId() {
        return R.layout.ott_playlist_list_item_view;
    }
}
