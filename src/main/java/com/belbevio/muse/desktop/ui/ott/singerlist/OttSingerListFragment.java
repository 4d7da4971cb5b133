/*
 * Shows singers as a grid split into pages, with paging data, load state, filters and page count
 * all taken from the LiveData of singerPresenter. initViews prepares the host controller, lazyInit
 * builds the RecyclerView and then the page indicator, and onVisible attaches the page to pageHost
 * and puts back its tab bar, router, selection and filters. Load-state changes switch between
 * loading, loaded and empty views, and detach the paged-list observer while a load runs. Picking a
 * filter in the host reselects in the presenter and shows loading at once.
 */
package com.belbevio.muse.desktop.ui.ott.singerlist;

import javax.inject.Inject;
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
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.gridpager.GridPager;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.OttFlipPageIndicator;
import com.belbevio.muse.desktop.common.view.gridpager.indicator.PageChangeListener;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.common.view.tab.TabBar;
import com.belbevio.muse.desktop.feature.filter.Factory;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerAdapter;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerListFragment;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 歌手列表
 */
public class OttSingerListFragment extends SingerListFragment {


    // 歌手分类列表
    protected TabBar tabBar;
    /**
     * Assigned in setupRecyclerView, so the load callbacks need lazyInit to have run first.
     */
    private MyRecyclerView singerListView;
    private RecyclerView singerRecyclerView;
    private OttFlipPageIndicator flipPageIndicator;

    @Inject
    OttLicenseManager singerFeature;
    // 保存当前选择的搜索条件，分页(分类)列表切换页面后恢复
    private List<String> selectedFilters = null;

    /**
     * Sets only the argument flag and no title, unlike newGcwFragment.
     */
    public static OttSingerListFragment newWithAreaAndType() {
        OttSingerListFragment fragment = new OttSingerListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_singer_area_and_type", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 歌谱歌手分页列表
    public static OttSingerListFragment newGcwFragment() {
        OttSingerListFragment fragment = new OttSingerListFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("singer_gcw", true);
        fragment.setTitle(R.string.page_gcw);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        pageHost.getController().prepare();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // The order matters: setupPageIndicator uses the singerRecyclerView that setupRecyclerView
        // assigns.
        setupRecyclerView();
        setupPageIndicator();
    }

    public void onLoadStart() {
        Timber.i("onLoadStart");
        singerListView.hideEmpty();
        singerListView.showLoading();
    }

    public void onLoadEmpty() {
        Timber.i("onLoadEmpty");
        singerListView.hideLoading();
        singerListView.showEmpty();
    }

    public void onLoaded() {
        Timber.i("onLoaded");
        singerListView.hideEmpty();
        singerListView.hideLoading();
    }

    public void onPageFocused(boolean pageFocused) {
        if (pageFocused) {
            pageHost.onRouterFocused();
        }
    }

    public int getItemHeight() {
        // One grid row is 145dp tall; setupRecyclerView multiplies this by the row count to set
        // the list height.
        return DensityUtils.dp2px(application, 145.0F);
    }

    public int getItemWidth() {
        // Image width in px by layout. Wide and large give 100dp minus two 8dp margins, so 84dp;
        // medium gives 90dp minus two 3dp margins, also 84dp; compact gives 85dp, and any other
        // layout gives 88dp. Each dp value is converted on its own before the subtraction.
        if (AppConfig.isWideLayout() || AppConfig.isLargeLayout()) {
            return DensityUtils.dp2px(application, 100.0F) - DensityUtils.dp2px(application, 8.0F) * 2;
        }

        if (AppConfig.isCompactLayout()) {
            return DensityUtils.dp2px(application, 85.0F);
        }

        if (AppConfig.isMediumLayout()) {
            return DensityUtils.dp2px(application, 90.0F) - DensityUtils.dp2px(application, 3.0F) * 2;
        }

        return DensityUtils.dp2px(application, 88.0F);
    }

    @Override
    public int getPageType() {
        return 1;
    }

    public int getItemLayoutId() {
        return R.layout.ott_singer_list_item_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_singer_list_fragment;
    }

    private void setupRecyclerView() {
        singerListView = (MyRecyclerView) findViewById(R.id.singer_list);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) singerListView.getLayoutParams();
        // For example, 2 rows give 290dp as px, so the list shows exactly the rows of one page.
        param.height = getItemHeight() * singerPresenter.getRowCount();
        param.leftMargin += pageHost.getLeftMargin();
        param.topMargin += pageHost.getTopMargin();
        // The tab bar's height is added only when categories are shown and the bar has been
        // measured above zero.
        if (singerPresenter.isCategoryEnabled() && pageHost.getTabBarHeight() > 0) {
            param.topMargin += pageHost.getTabBarHeight();
        }
        singerListView.setLayoutParams(param);

        singerRecyclerView = singerListView.recyclerView;
        singerRecyclerView.setHasFixedSize(true);
        // 禁止局部刷新
        singerRecyclerView.setItemAnimator(null);
        // The view pool comes from listFeature, so item views can be shared with other lists that
        // use the same pool.
        singerRecyclerView.setRecycledViewPool(listFeature.getRecycledViewPool());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                AppConfig.Dimens.SingerPage.COLUMNS, RecyclerView.VERTICAL, false);
        // Children go back to the pool when the layout manager is detached, so they can be reused
        // there.
        layoutManager.setRecycleChildrenOnDetach(true);
        singerRecyclerView.setLayoutManager(layoutManager);

        // 启用分页功能
        GridPager gridPager = new GridPager();
        gridPager.setRows(AppConfig.Dimens.SingerPage.ROWS).setColumns(AppConfig.Dimens.SingerPage.COLUMNS);
        gridPager.attachToRecyclerView(singerRecyclerView);
        // The same square size is given to the adapter and to the preloader, so the preloaded
        // images match the size the items request.
        int imageSize = getItemWidth();
        singerAdapter = new SingerAdapter(application, getItemLayoutId(), imageSize,
                this::onSingerClick);
        singerRecyclerView.swapAdapter(singerAdapter, false);
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(
                ImageLoader.getInstance().getRequestManager(),
                singerAdapter,
                new FixedPreloadSizeProvider<>(imageSize, imageSize),
                AppConfig.Dimens.SingerPage.PAGE_SIZE);
        singerRecyclerView.addOnScrollListener(preloader);

        // observePagingData is called here for the first load; onStateChanged then removes and
        // adds the paged-list observer as the state changes.
        singerPresenter.getLoadState().observe(this, this::onStateChanged);
        singerPresenter.getFilters().observe(this, this::onFiltersChanged);
        observePagingData();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        pageHost.refreshFocus();
        // Reselects with an empty id and 1 only when the host asks for a reload.
        if (pageHost.needReload()) {
            singerPresenter.select("", 1);
        }
    }

    private void setupRouter() {
        RouterView singerRouter = pageHost.routerView;
        singerRouter.setHost(this);
        singerRouter.setVisibility(View.VISIBLE);
        singerRouter.setOnFocusChangeListener(this::onRouterFocusChanged);
    }

    protected int[] getContentPadding() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The host is reset first, so the tab bar, tabs, page attachment, selection and toolbar
        // are all set up again on each visit.
        pageHost.reset();
        setupRouter();
        if (singerPresenter.isCategoryEnabled()) {
            tabBar = pageHost.tabBar;
            pageHost.showTabBar();
        }
        pageHost.updateTabs();

        pageHost.attachPage(this, getContentPadding());
        pageHost.setOnSelectionListener(this::onSelectionChanged);
        pageHost.restoreSelection();
        pageHost.refreshToolbar();

        requestFocusDelayed();

        if (selectedFilters != null) {
            pageHost.setSelectedFilters(selectedFilters);
        }
    }

    // 1: 加载中，2: 加载完成，3: 无数据
    private void onStateChanged(Integer state) {
        // Value 1 detaches the paged-list observers so the adapter gets no lists during a load;
        // values 2 and 3 attach them again. Any other value is ignored.
        switch (state) {
            case 1:
                removeLoadObservers();
                onLoadStart();
                break;

            case 2:
                observePagingData();
                onLoaded();
                break;

            case 3:
                observePagingData();
                onLoadEmpty();
                break;
        }
    }

    private void removeLoadObservers() {
        // removeObservers(this) drops every paged-list observer that this fragment owns, including
        // the one added in setupRecyclerView.
        singerPresenter.getPagedList().removeObservers(this);
    }

    private void onPagedListChanged(PagedList pagedList) {
        // submitList diffs the new PagedList against the current one.
        singerAdapter.submitList(pagedList);
    }

    private void observePagingData() {
        singerPresenter.getPagedList().observe(this, this::onPagedListChanged);
    }

    private void setupPageIndicator() {
        flipPageIndicator = (OttFlipPageIndicator) findViewById(R.id.flip_page_view);
        flipPageIndicator.setRecyclerView(singerRecyclerView);
        flipPageIndicator.setPageColumn(AppConfig.Dimens.SingerPage.COLUMNS);
        flipPageIndicator.setPageSize(AppConfig.Dimens.SingerPage.PAGE_SIZE);
        // The indicator counts from 1 while onPageChanged gives a 0-based page, so page 0 shows as
        // 1.
        flipPageIndicator.setCurrent(1);
        flipPageIndicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                flipPageIndicator.setCurrent(page + 1);
            }

            @Override
            public void onPageScrolled(int offset) {

            }
        });
        // The page count LiveData is derived from PAGE_SIZE and sets the indicator's total as it
        // changes.
        singerPresenter.getPageCount((float) AppConfig.Dimens.SingerPage.PAGE_SIZE).observe(this, count -> flipPageIndicator.setTotalCount(count));
        flipPageIndicator.setVisibility(View.VISIBLE);
    }

    private void onFiltersChanged(List filters) {
        pageHost.setSelectedFilters(filters);
        // Kept so onVisible can restore the filters after the host has been reset.
        selectedFilters = filters;
    }

    private void requestFocusDelayed() {
        // Focus is moved only when key navigation is on.
        if (!CommonConfig.keyNavigation) {
            return;
        }

        pageHost.resetFocus();
        BackKeyHandler.handle(19);
        // 延迟100毫秒后请求列表焦点
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        singerRecyclerView.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Focus is requested on error too, so the list gets focus whether or not
                        // the timer fires.
                        singerRecyclerView.requestFocus();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    // router组件onFocusChangeListener
    private void onRouterFocusChanged(View v, boolean hasFocus) {
        onPageFocused(hasFocus);
    }


    private void onSelectionChanged(String id, int classify, int location) {
        // When select returns true the loading view is shown at once, before the presenter's state
        // change arrives.
        if (singerPresenter.select(id, Factory.create(classify, id))) {
            onLoadStart();
        }
    }


    private void onSingerClick(Singer singer) {
        lifecycleTracker.openSinger(this, singer);

        // 采集歌手信息
        OpData opData = new OpData();
        opData.setSingerId(singer.getId());
        OpDataReporter.getInstance().recordOpWithData("click_item", "item_singer", opData);
    }
}
