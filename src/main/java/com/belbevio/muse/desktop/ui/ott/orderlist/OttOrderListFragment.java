/*
 * Shows the ordered, sang and, when play-while-download is off, download lists of a RoomViewModel
 * as pages of a non-swiping ViewPager under a tab bar, with Recent and Favorite entry tiles beside
 * them. initViews reads the start flags and registers a MediaListListener; lazyInit builds the
 * pager, whose instantiateItem creates each page's RecyclerView and adapter and loads the current
 * list; onEnter then builds the router, the tabs and the count badges. Each list change is cloned
 * and regrouped on a new thread, then submitted to its adapter on the main thread. Item actions
 * call RoomViewModel request methods on the io scheduler, and a failed download opens a dialog
 * whose confirm starts the retry again. setupTabs reads the pager's current item, so
 * setupViewPager must have run before onEnter.
 */
package com.belbevio.muse.desktop.ui.ott.orderlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.NoScrollViewPager;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.gridpager.sort.GridPageSorter;
import com.belbevio.muse.desktop.common.view.skin.SkinCompatRecyclerView;
import com.belbevio.muse.desktop.common.view.tab.TabBarView;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.medialist.MediaListListener;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.share.SongShareManager;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.dialog.ShareRecordDialog;
import com.belbevio.muse.desktop.ui.base.main.list.download.OttDownloadAdapter;
import com.belbevio.muse.desktop.ui.base.main.list.ordered.OrderedListAdapter;
import com.belbevio.muse.desktop.ui.base.main.media.MediaListAdapter;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.R;
import dagger.Lazy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import timber.log.Timber;

/**
 * BaseFragment drives this class through getLayoutId, initViews, lazyInit and onEnter; most view
 * and adapter fields below stay null until the matching hook has run or the matching page has been
 * instantiated.
 */
public class OttOrderListFragment extends BaseFragment {

    // 各 tab 在 ViewPager 中的索引
    private int sangTabIndex = 1;
    /**
     * Starts at 2, and setupTabs sets it to the last tab index, which is again 2 with three
     * titles; it is only used while playWhileDownload is false, the only case where a third page
     * exists.
     */
    private int downloadTabIndex = 2;

    /**
     * Set in initViews from getViewModel; it supplies every list shown here, receives every item
     * action and carries the listener registration.
     */
    RoomViewModel orderManager;

    // 已唱 tab（ViewPager 页面 1）
    private SkinCompatRecyclerView sangRecyclerView;
    private RecyclerView.LayoutManager sangLayoutManager;
    /**
     * Assigned in setupSangTab when pager page 1 is created, so refreshSangListV2 skips the update
     * while it is still null.
     */
    private MediaListAdapter sangAdapter;

    // 已点 tab（ViewPager 页面 0）
    private SkinCompatRecyclerView orderRecyclerView;
    private RecyclerView.LayoutManager orderLayoutManager;
    /**
     * Assigned in setupSongTab when page 0 is created; listener events that arrive before then are
     * dropped, and setupSongTab loads the current ordered list itself to make up for them.
     */
    private OrderedListAdapter orderAdapter;

    /**
     * Swiping is turned off in setupViewPager, so the page only changes through setCurrentItem
     * calls from tab clicks, the start flags or onNewBundle.
     */
    private NoScrollViewPager viewPager;
    /**
     * The same instance is added to orderManager in initViews and removed in onDestroy, so it must
     * be kept for the whole life of the fragment.
     */
    private MediaListListener mediaListener;

    // tab bar + 角标
    private TabBarView tabLayout;
    /**
     * Found in setupTabs; listener callbacks check it for null because they can arrive before
     * setupTabs has run.
     */
    private TextView orderCountView;

    /**
     * Created on the first createSongRecord call and reused for every later share, so an async
     * record result can update a dialog that is already showing.
     */
    private ShareRecordDialog shareRecordDialog;
    /**
     * Set from the arguments or from onNewBundle; it moves the pager to the sang tab and stops
     * requestInitialFocus from sending its key event.
     */
    private boolean fromOrder = false;
    /**
     * Only has an effect while playWhileDownload is false; it then opens the pager on the download
     * tab and, like fromOrder, stops the key event in requestInitialFocus.
     */
    private boolean fromDownload = false;

    private RecyclerView downloadRecyclerView;
    private RecyclerView.LayoutManager downloadLayoutManager;
    /**
     * The download page fields stay null when playWhileDownload is true, because the adapter then
     * creates only two pages.
     */
    private OttDownloadAdapter downloadAdapter;


    /**
     * Neither flag key is present, so the pager opens on page 0 and requestInitialFocus sends its
     * key event.
     */
    public static OttOrderListFragment newInstance() {
        OttOrderListFragment fragment = new OttOrderListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Puts "orderlist_sang" true, which initViews turns into fromOrder, so the pager opens on page
     * 1 (the sang tab).
     */
    public static OttOrderListFragment newOrderInstance() {
        OttOrderListFragment fragment = new OttOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("orderlist_sang", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts "orderlist_download" true; the pager opens on the download tab only when
     * playWhileDownload is false, and otherwise stays on page 0.
     */
    public static OttOrderListFragment newDownloadInstance() {
        OttOrderListFragment fragment = new OttOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("orderlist_download", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_orderlist_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.orderlist_ordered;
    }

    @Override
    protected void initData() {
    }


    /**
     * Callbacks may come from any thread; badge updates go through runOnUiThread, list refreshes
     * do their own thread hops, and onMediaChanged posts through viewPager, which therefore has to
     * be set by setupViewPager first.
     */
    private MediaListListener createMediaListener() {
        return new MediaListListener() {
            @Override
            public void onSangListChanged(List<Media> media) {
                refreshSangListV2(media);
            }

            @Override
            public void onOrderedListChanged(List<Media> media) {
                // Only the badge change touches a view directly, so only it is sent to the UI
                // thread; refreshOrderList switches to the main thread on its own before
                // submitting.
                runOnUiThread(() -> updateOrderCount(media));
                refreshOrderList(media);
            }

            // A null or empty list hides the badge; a list of 3 items shows "3". Without the null
            // check, a callback before setupTabs would fail on the missing view.
            private void updateOrderCount(List<Media> media) {
                int size = media == null ? 0 : media.size();
                if (size == 0) {
                    if (orderCountView != null) {
                        orderCountView.setVisibility(View.GONE);
                    }
                } else {
                    if (orderCountView != null) {
                        orderCountView.setText(String.valueOf(size));
                        orderCountView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDownloadListChanged(List<Media> media) {
                // Same split as the ordered list: the badge update runs on the UI thread, while
                // refreshDownloadListV2 clones off the main thread and submits on it.
                runOnUiThread(() -> updateDownloadCount(media));
                refreshDownloadListV2(media);
            }

            // downloadCountView is only found when the download tab exists, so with
            // playWhileDownload on it stays null and this method changes nothing.
            private void updateDownloadCount(List<Media> media) {
                int size = media == null ? 0 : media.size();
                if (size == 0) {
                    if (downloadCountView != null) {
                        downloadCountView.setVisibility(View.GONE);
                    }
                } else {
                    if (downloadCountView != null) {
                        downloadCountView.setText(String.valueOf(size));
                        downloadCountView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onMediaChanged(Media media) {
                // Posting onto viewPager queues the update on the main thread, where adapter
                // changes have to happen.
                viewPager.post(() -> notifyMediaAdded(media));
            }

            // The single changed item goes to the ordered and download adapters, whichever exist;
            // the sang adapter is not told about single-item changes.
            private void notifyMediaAdded(Media media) {
                if (orderAdapter != null) {
                    orderAdapter.updateMedia(media);
                }
                if (downloadAdapter != null) {
                    downloadAdapter.updateMedia(media);
                }
            }
        };
    }

    @Override
    protected void initViews() {
        videoHolder.get().resetMainView();
        orderManager = getViewModel(RoomViewModel.class);
        // The download key is checked first, so if a bundle held both keys only fromDownload would
        // be set; a missing value reads as false.
        if (getArguments() != null) {
            if (getArguments().containsKey("orderlist_download")) {
                fromDownload = getArguments().getBoolean("orderlist_download", false);
            } else if (getArguments().containsKey("orderlist_sang")) {
                fromOrder = getArguments().getBoolean("orderlist_sang", false);
            }
        }
        mediaListener = createMediaListener();
        // Registered before any view exists; events that arrive before the adapters exist are
        // skipped by the null checks in the refresh methods.
        orderManager.addMediaListener(mediaListener);
    }

    @Override
    public void onEnterAnimationEnd(Bundle state) {
        super.onEnterAnimationEnd(state);
    }

    /**
     * Reused with a new bundle: only the flag whose key is present changes, and the other keeps
     * its old value. A bundle with neither key goes back to page 0. A download bundle while
     * playWhileDownload is on leaves the page where it was. viewPager must already exist.
     */
    @Override
    public void onNewBundle(Bundle state) {
        super.onNewBundle(state);
        if (null != state) {
            if (state.containsKey("orderlist_download")) {
                boolean fromDownload = state.getBoolean("orderlist_download", false);
                this.fromDownload = fromDownload;
                if (!AppConfig.UiConfig.player.playWhileDownload && fromDownload) {
                    viewPager.setCurrentItem(downloadTabIndex, false);
                }
            } else if (state.containsKey("orderlist_sang")) {
                boolean fromOrder = state.getBoolean("orderlist_sang", false);
                this.fromOrder = fromOrder;
                if (fromOrder) {
                    viewPager.setCurrentItem(sangTabIndex, false);
                }
            } else {
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    protected void lazyInit() {
        // onRootTouch returns true, so every touch that reaches the root view is marked handled
        // there. The other steps run afterwards because requestInitialFocus uses tabLayout, which
        // setupViewPager assigns.
        findViewById2(R.id.root_view).setOnTouchListener((v, event) -> onRootTouch(v, event));
        setupViewPager();
        setupRecentEntry();
        setupFavoriteEntry();
        requestInitialFocus();
    }

    // 设置 ViewPager：尺寸、翻页监听、适配器、当前页
    private void setupViewPager() {
        viewPager = (NoScrollViewPager) findViewById2(R.id.orderlist_view_pager);
        // The pager's page listener keeps the tab bar in step, from the first page the start flags pick.
        tabLayout = findViewById2(R.id.switch_layout);
        ConstraintLayout.LayoutParams pagerParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        int itemPadding = 0;
        int itemHeight = 0;
        // Picks one row's height as vertical padding plus item height. Compact layouts use
        // 3dp*2+46dp = 52dp, the plain style uses 2dp*2+48dp = 52dp, and icon, wide or large
        // styles use 5dp*2+46dp = 56dp; with 4 grid rows the pager would be 208dp or 224dp tall.
        if (AppConfig.isCompactLayout() || AppConfig.isCompactTvLayout()) {
            itemPadding = DensityUtils.dp2px(application, 3.0F) * 2;
            itemHeight = DensityUtils.dp2px(application, 46.0F);
        } else if (!AppConfig.isIconEntryStyle() && !AppConfig.isWideLayout() && !AppConfig.isLargeLayout()) {
            itemPadding = DensityUtils.dp2px(application, 2.0F) * 2;
            itemHeight = DensityUtils.dp2px(application, 48.0F);
        } else {
            itemPadding = DensityUtils.dp2px(application, 5.0F) * 2;
            itemHeight = DensityUtils.dp2px(application, 46.0F);
        }
        pagerParams.height = (itemPadding + itemHeight) * AppConfig.ListDimens.pageGrid.rows;
        // The host's content origin is added on top of the margins from the layout file, so the
        // pager lines up with the host's content area.
        pagerParams.leftMargin += pageHost.getContentLeft();
        pagerParams.topMargin += pageHost.getContentTop();
        viewPager.setLayoutParams(pagerParams);
        viewPager.disableScroll();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight on the page that is shown, whether the change came from
                // a tab click or from the start flags.
                tabLayout.selectTab(position);
            }
        });
        viewPager.setAdapter(new OrderPagerAdapter(getContext()));
        viewPager.setVisibility(View.VISIBLE);
        // If both flags are true, the sang tab wins, because its setCurrentItem call comes last.
        if (!AppConfig.UiConfig.player.playWhileDownload && this.fromDownload) {
            viewPager.setCurrentItem(this.downloadTabIndex, false);
        }
        if (this.fromOrder) {
            viewPager.setCurrentItem(this.sangTabIndex, false);
        }
    }

    // 设置「近期」入口引导项动画
    private void setupRecentEntry() {
        // In simple mode neither tile gets listeners or its show animation.
        if (AppConfig.isSimpleMode()) return;
        ConstraintLayout layoutRecent = (ConstraintLayout) findViewById2(R.id.layout_recent);
        final ImageView imageRecent = (ImageView) findViewById2(R.id.image_recent);

        // Without the icon entry style the tile gets the template background; with it, focus is
        // shown by swapping the image in the listener below.
        if (!AppConfig.isIconEntryStyle()) {
            layoutRecent.setBackgroundResource(R.drawable.ott_bg_tpl_item);
        }

        layoutRecent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (AppConfig.isIconEntryStyle()) {
                    imageRecent.setImageResource(R.drawable.ott_image_recent_selected);
                }
                ViewClickUtils.focusIn(v);
            } else {
                if (AppConfig.isIconEntryStyle()) {
                    imageRecent.setImageResource(R.drawable.ott_image_recent);
                }
                ViewClickUtils.focusOut(v);
            }
        });

        layoutRecent.setOnClickListener(this::onRecentClick);
        // Visibility is set in onStart, so the tile becomes visible as the 300ms show animation
        // begins rather than after it ends.
        ViewClickUtils.animateShow(layoutRecent, 300L, new ViewClickUtils.ClickAnimListener() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onStart() {
                layoutRecent.setVisibility(View.VISIBLE);
            }
        });
    }

    // 点击近期 → 打开近期页面
    private void onRecentClick(View v) {
        // The Recent page only opens in onEnd, after the 150ms click animation has finished.
        ViewClickUtils.animateClick(v, 150L, new ViewClickUtils.ClickAnimListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                lifecycleTracker.openRecent(OttOrderListFragment.this);
            }
        });
    }

    // 设置「收藏」入口引导项动画
    private void setupFavoriteEntry() {
        // Follows the same steps as setupRecentEntry, with the favorite images and click handler.
        if (AppConfig.isSimpleMode()) return;
        final View layoutFavorite = findViewById2(R.id.layout_favorite);
        final ImageView imageFavorite = (ImageView) findViewById2(R.id.image_favorite);

        if (!AppConfig.isIconEntryStyle()) {
            layoutFavorite.setBackgroundResource(R.drawable.ott_bg_tpl_item);
        }

        layoutFavorite.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (AppConfig.isIconEntryStyle()) {
                    imageFavorite.setImageResource(R.drawable.ott_image_favorite_selected);
                }
                ViewClickUtils.focusIn(v);
            } else {
                if (AppConfig.isIconEntryStyle()) {
                    imageFavorite.setImageResource(R.drawable.ott_image_favorite);
                }
                ViewClickUtils.focusOut(v);
            }
        });

        layoutFavorite.setOnClickListener(this::onFavoriteClick);
        ViewClickUtils.animateShow(layoutFavorite, 300L, new ViewClickUtils.ClickAnimListener() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onStart() {
                layoutFavorite.setVisibility(View.VISIBLE);
            }
        });
    }

    // 点击收藏 → 打开收藏页面
    private void onFavoriteClick(View v) {
        // The Favorite page opens only once the 150ms click animation has ended, as with Recent.
        ViewClickUtils.animateClick(v, 150L, new ViewClickUtils.ClickAnimListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                lifecycleTracker.openFavorite(OttOrderListFragment.this);
            }
        });
    }

    // 延迟将焦点放到 tab 栏
    private void requestInitialFocus() {
        // Does nothing unless CommonConfig.enabled is set.
        if (!CommonConfig.enabled) return;
        // The key is sent only for a plain start, when neither fromOrder nor fromDownload is set.
        if (!this.fromOrder && !this.fromDownload) {
            // 21 即 KeyEvent.KEYCODE_DPAD_LEFT
            BackKeyHandler.sendKey(21);
        }
        // Observable.timer emits a single 0L after 100ms on the computation scheduler; observeOn
        // moves it to the main thread, where onTick gives focus to the tab bar once. An error also
        // ends with the tab bar focused.
        Observable
                .timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long aLong) {
                        tabLayout.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        tabLayout.requestFocus();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            pop();
        }
        return true;
    }

    // 初始化顶部导航栏路由
    private void setupRouter() {
        RouterView routerView = pageHost.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
        routerView.setOnFocusChangeListener((v, hasFocus) -> onRouterFocusChanged(v, hasFocus));
    }

    private void onRouterFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && tabLayout != null) {
            tabLayout.requestFocus();
        }
    }

    // 配置 tab 栏和角标
    private void setupTabs() {
        tabLayout = findViewById2(R.id.switch_layout);
        List<Integer> titles = new ArrayList<>();
        titles.add(R.string.orderlist_ordered);
        titles.add(R.string.orderlist_sang);
        if (!AppConfig.UiConfig.player.playWhileDownload) {
            titles.add(R.string.orderlist_download);
            downloadTabIndex = titles.size() - 1;
        }
        tabLayout.clearTabs();
        tabLayout.setTabs(titles);
        tabLayout.selectTab(viewPager.getCurrentItem());
        ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) tabLayout.getLayoutParams());
        params.width = DensityUtils.dp2px(application, 65.0F) * titles.size() + (AppConfig.isSimpleMode() ? DensityUtils.dp2px(application, 16.0F) : 0);
        tabLayout.setLayoutParams(params);
        tabLayout.setOnTabClickListener(index -> onTabSelected(index));
        orderCountView = findViewById2(R.id.toplay_list_count);
        // Gives the badge its first value from the ordered list; after that, onOrderedListChanged
        // keeps it current.
        int orderCount = orderManager.getOrderedList().size();
        if (orderCount == 0) {
            orderCountView.setVisibility(View.GONE);
        } else {
            orderCountView.setText(String.valueOf(orderCount));
            orderCountView.setVisibility(View.VISIBLE);
        }
        // The download badge is only set up when the download tab exists, which is why the
        // listener checks downloadCountView for null.
        if (!AppConfig.UiConfig.player.playWhileDownload) {
            downloadCountView = findViewById2(R.id.download_list_count);
            int downloadCount = orderManager.getLocalList().size();
            if (downloadCount == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(downloadCount));
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void onTabSelected(int index) {
        // The change is made without animation; onPageSelected then selects the same tab again,
        // which keeps the two in step.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        pageHost.resetPage();
        setupRouter();
        setupTabs();
        pageHost.showNavigation();
        pageHost.applyPadding(this, new int[]{0, 0, 0, 0});
        pageHost.refreshNavigation();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        pageHost.refreshNavigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderManager.removeMediaListener(mediaListener);
    }

    // 刷新「已点」列表
    private void refreshOrderList(List<Media> media) {
        // Cloning and grid sorting run on a fresh thread and the result is submitted on the main
        // thread; onError does nothing, so a failed copy leaves the list as it was.
        if (orderAdapter != null) {
            Observable.just(media)
                    .subscribeOn(Schedulers.newThread())
                    .map(medias -> mapToOrderData(media, medias))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            applyResult((List<Media>) o);
                        }

                        private void applyResult(List<Media> o) {
                            orderAdapter.submitMedia(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    /**
     * Both arguments are the same list, because Observable.just re-emits the list it was given;
     * only the first one is read.
     */
    private List mapToOrderData(List media, List mapSrc) {
        return copyForDisplay(media);
    }

    // 刷新「已唱」列表
    private void refreshSangListV2(List<Media> media) {
        // Same pipeline as refreshOrderList, ending in sangAdapter.submitMedia.
        if (sangAdapter != null) {
            Observable.just(media)
                    .subscribeOn(Schedulers.newThread())
                    .map(medias -> mapToSangData(media, medias))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            applyResult((List<Media>) o);
                        }

                        private void applyResult(List<Media> o) {
                            sangAdapter.submitMedia(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    /**
     * The second argument is not read; the result is the cloned, grid-sorted first list.
     */
    private List mapToSangData(List media, List mapSrc) {
        return copyForDisplay(media);
    }

    // 刷新下载列表
    private void refreshDownloadListV2(List<Media> media) {
        // Same pipeline as refreshOrderList, ending in downloadAdapter.submitMedia.
        if (downloadAdapter != null) {
            Observable.just(media)
                    .subscribeOn(Schedulers.newThread())
                    .map(medias -> mapToDownloadData(media, medias))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            applyResult((List<Media>) o);
                        }

                        private void applyResult(List<Media> o) {
                            downloadAdapter.submitMedia(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * The second argument is not read; the result is the cloned, grid-sorted first list.
     */
    private List mapToDownloadData(List media, List mapSrc) {
        return copyForDisplay(media);
    }

    // 将 Media 列表拷贝后按网格分页重排
    private List<Media> copyForDisplay(List<Media> source) {
        // Adapters get the results of clone() rather than the listener's own elements; a null
        // source gives an empty list, which still goes through the sorter.
        List<Media> copied = new ArrayList<>();
        if (null != source) {
            for (Media m : source) {
                copied.add(m.clone());
            }
        }
        // Sorts with the page grid's rows and columns, the same rows value that setupViewPager
        // used to size the pager.
        GridPageSorter<Media> paged = new GridPageSorter<>(AppConfig.ListDimens.pageGrid.rows, AppConfig.ListDimens.pageGrid.columns);
        return paged.sort(copied);
    }

    private void showDownloadFailDialog(final Media media, String message) {
        // The dialog has no cancel button but can still be dismissed; confirm retries only for a
        // non-null media item that is in the cloud.
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setTitle(R.string.download_fail_retry).hideCancelButton().setCancelable(true)
                .setOnConfirmListener(dialog -> {
                    if (media != null && media.isInCloud()) {
                        retryDownload(media);
                    }
                });
        if (!TextUtils.isEmpty(message)) {
            // A message that already starts with the confirm prefix is shown as it is; any other
            // text is formatted into download_fail_confirm, and an empty one gets the plain retry
            // text.
            if (message.startsWith(application.getString(R.string.download_fail_confirm_prefix))) {
                builder.setMessage(message);
            } else {
                builder.setMessage(R.string.download_fail_confirm, message);
            }
        } else {
            builder.setMessage(R.string.download_fail_confirm_retry);
        }
        // When paySing is set, the builder is dropped and nothing is shown.
        if (!AppConfig.UiConfig.paySing) {
            builder.create().show();
        }
    }

    private void retryDownload(final Media media) {
        // The cached entry for this media id is removed before the add request is sent.
        orderManager.removeMediaFromCache(media.getMediaId());
        // The media is upserted whatever the response says. On failure, the message comes from the
        // error code and its arguments, with the retry text as fallback, and the dialog's confirm
        // calls this method again, so retries repeat for as long as the user confirms and the
        // request keeps failing.
        addDisposable(orderManager.requestMediaAdd(media, false, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponse -> {
            Timber.i(baseResponse.getErrmsg());
            orderManager.upsertMedia(media);
            if (!baseResponse.isOK()) {
                String string = errorMessageProvider.get().getMessage(baseResponse.getErrcode(), baseResponse.getErrmsgArgs());
                showDownloadFailDialog(media, TextUtils.isEmpty(string) ? application.getString(R.string.download_fail_confirm_retry) : string);
            }
        }, throwable -> onRetryError(throwable)));
    }

    private void addToSangQueue(final Media media) {
        // Adds with the first flag true, unlike the download paths; there is no observeOn, and
        // both outcomes go to empty static handlers.
        addDisposable(orderManager.requestMediaAdd(media, true, true).subscribeOn(Schedulers.io()).subscribe(baseResponse -> {
            onAddToSangSuccess(baseResponse);
        }, throwable -> {
            onAddToSangError(throwable);
        }));
    }

    private void deleteFromOrder(final Media media) {
        // Called from the download page's action button; it sends requestMediaAction for the item,
        // and both outcomes go to empty handlers.
        addDisposable(orderManager.requestMediaAction(media).subscribeOn(Schedulers.io()).subscribe(baseResponse -> {
            onDeleteSuccess(baseResponse);
        }, throwable -> {
            onDeleteError(throwable);
        }));
    }

    private void downloadFromSang(final Media media) {
        // Same request and failure dialog as retryDownload, but without removing the cache entry
        // first or upserting afterwards.
        addDisposable(orderManager.requestMediaAdd(media, false, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponse -> {
            Timber.i(baseResponse.getErrmsg());
            if (!baseResponse.isOK()) {
                String string = errorMessageProvider.get().getMessage(baseResponse.getErrcode(), baseResponse.getErrmsgArgs());
                showDownloadFailDialog(media, TextUtils.isEmpty(string) ? application.getString(R.string.download_fail_confirm_retry) : string);
            }
        }, throwable -> {
            onDownloadError(throwable);
        }));
    }

    private void pauseAllDownloads() {
        // Pauses all downloads through requestMediaCancel on the io scheduler; the result is not
        // shown.
        addDisposable(orderManager.requestMediaCancel()
                .subscribeOn(Schedulers.io())
                .subscribe(baseResponse -> {
                    onPauseAllSuccess(baseResponse);
                }, throwable -> {
                    onPauseAllError(throwable);
                }));
    }

    private void startAllDownloads() {
        // Starts all downloads through requestMediaSync on the io scheduler; the result is not
        // shown.
        addDisposable(orderManager.requestMediaSync()
                .subscribeOn(Schedulers.io())
                .subscribe(baseResponse -> {
                    onStartAllSuccess(baseResponse);
                }, throwable -> {
                    onStartAllError(throwable);
                }));
    }

    private void createSongRecord(Media media) {
        if (null == shareRecordDialog) {
            shareRecordDialog = new ShareRecordDialog(getContext());
        }
        // A record is only created when the media has no QR code yet; on success the code and
        // record id are stored on the media, so a second share of it skips the request.
        if (TextUtils.isEmpty(media.qrcode)) {
            Timber.d("OttOrder createSongRecord");
            deviceRecordService.createSongRecord(media.getMediaId(), new SongShareManager.ShareCallback() {
                @Override
                public void onSuccess(String songId, String recordId, String qrCode) {
                    Timber.d("OttOrder createSongRecord success");
                    media.qrcode = qrCode;
                    media.deviceRecordId = recordId;
                    shareRecordDialog.setQrCodeContent(media.qrcode);
                    RecordItem recordItem = new RecordItem(media.getMediaId(), media.getMediaName(), media.orderDate);
                    recordItem.deviceRecordId = recordId;
                    recordItem.qrcode = qrCode;
                    // The new record is written to the record store from the Lazy and also passed
                    // to songRecordStore.updateRecordParams.
                    recordStoreProvider.get().addRecord(recordItem);

                    songRecordStore.updateRecordParams(recordItem);
                }

                @Override
                public void onError2(String songId, String errorMessage) {
                    Timber.w("OttOrder createSongRecord %s fail: %s", songId, errorMessage);
                    shareRecordDialog.showError();
                }
            });
        }
        // The dialog opens right away; on the first share media.qrcode is still empty here, and
        // onSuccess fills the QR code in later through setQrCodeContent, or onError2 switches the
        // dialog to its error state.
        shareRecordDialog.showShareRecord(media.qrcode);
    }

    /**
     * Found only in setupTabs and only when the download tab exists; it stays null otherwise.
     */
    private TextView downloadCountView;

    // 订单列表 ViewPager 适配器：已点、已唱，以及（非边下边播时）下载
    private class OrderPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Its length is the page count: 2 when playWhileDownload is on and 3 otherwise, in the
         * same order as the titles built in setupTabs.
         */
        private Integer[] titleResIds;

        OrderPagerAdapter(Context context) {
            this.context = context;
            if (AppConfig.UiConfig.player.playWhileDownload) {
                titleResIds = new Integer[]{R.string.orderlist_ordered, R.string.orderlist_sang};
            } else {
                titleResIds = new Integer[]{R.string.orderlist_ordered, R.string.orderlist_sang, R.string.orderlist_download};
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key is compared with
            // the view directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Pages 0 and 1 share one layout; any other position gets the download layout, and
            // such a position only exists when there are three pages.
            if (position == 0) {
                // 「已点」页：SkinCompatRecyclerView，手动配置 Adapter/LayoutManager
                view = LayoutInflater.from(context).inflate(R.layout.orderlist_tab_page_view, container, false);
                setupSongTab((SkinCompatRecyclerView) view);
            } else if (position == 1) {
                // 「已唱」页：SkinCompatRecyclerView，手动配置 Adapter/LayoutManager
                view = LayoutInflater.from(context).inflate(R.layout.orderlist_tab_page_view, container, false);
                setupSangTab((SkinCompatRecyclerView) view);
            } else {
                // 「下载」页：inflate 独立布局，内含「全暂停」「全启动」按钮 + 简单 RecyclerView
                view = LayoutInflater.from(context).inflate(R.layout.ott_orderlist_download, container, false);
                setupDownloadTab(view);
            }
            // Each call sets the fragment's adapter fields again, so a page built a second time
            // replaces the adapter the listener updates.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the fragment's context to resolve the title resource for this position.
            return OttOrderListFragment.this.getContext().getString(titleResIds[position]);
        }

        /**
         * 配置「已点」页：
         * - 点击云端歌曲加入已唱队列，否则从列表移除
         * - 删除、重试下载、重置分别交给 RoomViewModel 和重试逻辑
         */
        private void setupSongTab(SkinCompatRecyclerView songTabView) {
            orderRecyclerView = songTabView;
            orderRecyclerView.setHasFixedSize(true);
            // With no item animator, each submitMedia redraws rows without change animations.
            orderRecyclerView.setItemAnimator(null);
            // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
            orderLayoutManager = new LinearLayoutManager(OttOrderListFragment.this.getContext(), 1, false);
            orderRecyclerView.setLayoutManager(orderLayoutManager);
            orderAdapter = new OrderedListAdapter(ImageLoader.getInstance().getLoader(), new OrderedListAdapter.SongItemActions() {
                @Override
                public void onItemClick(Media media) {
                    // A cloud item is added to the sang queue through a request; any other item is
                    // removed from the list on the spot. Song items are then also reported as
                    // "click_button"/"top_song", with this page's name as source.
                    if (media.isInCloud()) {
                        addToSangQueue(media);
                    } else {
                        orderManager.removeMediaFromList(media);
                    }
                    if (media instanceof Song) {
                        Song song = (Song) media;
                        OpData opData = OttOrderListFragment.this.opDataFactory.buildOpData(song);
                        opData.setSrc(getPageName());
                        OpDataReporter.getInstance().recordOpWithData("click_button",
                                "top_song", opData);
                    }
                }

                @Override
                public void onDeleteClick(Media media) {
                    orderManager.removeMedia(media);
                }

                @Override
                public void onRetryClick(Media media) {
                    retryDownload(media);
                }

                @Override
                public void onReset() {
                    orderManager.resetSingleMedia();
                }
            });
            orderRecyclerView.setAdapter(orderAdapter);
            // Loads the current ordered list right away, because listener events sent before this
            // adapter existed were skipped.
            refreshOrderList(orderManager.getOrderedList());

        }

        /**
         * 配置「已唱」页：
         * - 点击条目查询歌曲信息，需要时下载
         * - 分享条目时生成演唱记录二维码
         */
        private void setupSangTab(SkinCompatRecyclerView sangTabView) {
            sangRecyclerView = sangTabView;
            sangRecyclerView.setHasFixedSize(true);
            sangRecyclerView.setItemAnimator(null);
            sangLayoutManager = new LinearLayoutManager(OttOrderListFragment.this.getContext(), 1, false);
            sangRecyclerView.setLayoutManager(sangLayoutManager);
            sangAdapter = new MediaListAdapter(ImageLoader.getInstance().getLoader(), new MediaListAdapter.MediaClickListener() {
                private void requestSongInfoAndDownload(Media media) {
                    // No scheduler is set here, so the request runs wherever requestSongInfo puts
                    // it; only a response that needs a download goes on to downloadFromSang with
                    // the song from the response, and errors are ignored.
                    orderManager.requestSongInfo(media, false).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleSongInfo((SongResponse) o);
                        }

                        public void handleSongInfo(SongResponse songResponse) {
                            if (songResponse.isNeedDownload()) {
                                downloadFromSang(songResponse.getSong());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onMediaClick(Media song) {
                    Timber.d("SongRecord onShareRecord: %s", song.getMediaName());
                    createSongRecord(song);
                }

                @Override
                public void onMediaViewClick(Media media, View view) {
                    // The song info request runs in the animation callback, while the
                    // "click_item"/"order_song" report below is sent at once, not after the
                    // animation.
                    ViewClickUtils.performClickAnimation(view, () -> {
                        requestSongInfoAndDownload(media);
                    });
                    if (media instanceof Song) {
                        Song song = (Song) media;
                        OpData opData = OttOrderListFragment.this.opDataFactory.buildOpData(song);
                        opData.setSrc(getPageName());
                        OpDataReporter.getInstance().recordOpWithData("click_item",
                                "order_song", opData);
                    }
                }
            });
            sangRecyclerView.setAdapter(sangAdapter);
            // The sang page starts from getQueuedMedia, not from a callback list.
            refreshSangListV2(orderManager.getQueuedMedia());
        }

        /**
         * 配置「下载」页：
         * - 独立布局含「全暂停」「全启动」按钮
         * - 简单 RecyclerView，三按钮点击委托给 OttDownloadAdapter
         */
        private void setupDownloadTab(View corner) {
            corner.findViewById(R.id.button_pause_all).setOnClickListener(view -> onPauseAllClick(view));
            corner.findViewById(R.id.button_start_all).setOnClickListener(view -> onStartAllClick(view));
            downloadRecyclerView = (RecyclerView) corner.findViewById(R.id.download_list);
            downloadRecyclerView.setHasFixedSize(true);
            downloadRecyclerView.setItemAnimator(null);
            // Both branches give 52dp per row (3dp*2+46dp or 2dp*2+48dp); the list gets one row
            // fewer than listGrid.rows, so with 6 rows it is 5*52dp = 260dp tall.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) downloadRecyclerView.getLayoutParams();
            int verticalPadding;
            int itemHeight;
            if (AppConfig.isCompactLayout() || AppConfig.isCompactTvLayout()) {
                verticalPadding = DensityUtils.dp2px(context, 3.0F) * 2;
                itemHeight = DensityUtils.dp2px(context, 46.0F);
            } else {
                verticalPadding = DensityUtils.dp2px(context, 2.0F) * 2;
                itemHeight = DensityUtils.dp2px(context, 48.0F);
            }
            layoutParams.height = (verticalPadding + itemHeight) * (AppConfig.ListDimens.listGrid.rows - 1);
            downloadRecyclerView.setLayoutParams(layoutParams);
            downloadLayoutManager = new LinearLayoutManager(OttOrderListFragment.this.getContext(), 1, false);
            downloadRecyclerView.setLayoutManager(downloadLayoutManager);
            // Retry goes through retryDownload and its failure dialog, the action button goes
            // through deleteFromOrder, and remove takes the item out through
            // orderManager.removeMedia.
            downloadAdapter = new OttDownloadAdapter(ImageLoader.getInstance().getLoader(), new OttDownloadAdapter.ItemActions() {
                @Override
                public void onRetryClick(Media media) {
                    retryDownload(media);
                }

                @Override
                public void onActionClick(Media media) {
                    deleteFromOrder(media);
                }

                @Override
                public void onRemoveClick(Media media) {
                    orderManager.removeMedia(media);
                }
            });
            downloadRecyclerView.setAdapter(downloadAdapter);
            // Starts from getLocalList, the same list that sets the download badge in setupTabs.
            refreshDownloadListV2(orderManager.getLocalList());
        }

        private void onPauseAllClick(View v) {
            pauseAllDownloads();
        }

        private void onStartAllClick(View v) {
            startAllDownloads();
        }
    }

    /**
     * Returns true for every event, which marks each touch on the root view as handled.
     */
    private static boolean onRootTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * This and the handlers below are empty result and error sinks for the requests above, so
     * their outcomes change nothing on screen.
     */
    private static void onRetryError(Throwable e) {
    }

    private static void onDownloadError(Throwable throwable) {
    }

    private static void onAddToSangSuccess(BaseResponse baseResponse) {
    }

    private static void onAddToSangError(Throwable throwable) {
    }

    private static void onDeleteSuccess(BaseResponse baseResponse) {
    }

    private static void onDeleteError(Throwable throwable) {
    }

    private static void onPauseAllSuccess(BaseResponse baseResponse) {
    }

    private static void onPauseAllError(Throwable throwable) {
    }

    private static void onStartAllSuccess(BaseResponse baseResponse) {
    }

    private static void onStartAllError(Throwable throwable) {
    }

    /**
     * Gets updateRecordParams for each new record made in createSongRecord.
     */
    @Inject
    SongRecordManager songRecordStore;
    /**
     * Resolved on the first get() in createSongRecord; it stores each new RecordItem.
     */
    @Inject
    Lazy<CloudSongManager> recordStoreProvider;
    /**
     * Creates the record and QR code for a song and reports back through a ShareCallback.
     */
    @Inject
    SongShareManager deviceRecordService;
    /**
     * Only resolved when a download request fails, to turn the error code and its arguments into
     * dialog text.
     */
    @Inject
    Lazy<ErrorMessageResolver> errorMessageProvider;
    /**
     * Builds the OpData for the click reports on the ordered and sang pages.
     */
    @Inject
    OttLicenseManager opDataFactory;
    /** The main screen's page area: where the pager starts, the page path bar and its navigation. */
    @Inject
    PageHost pageHost;
}
