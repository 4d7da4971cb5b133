/*
 * Shows a dialog with a tab strip and a paging view of two or three song lists: the ordered queue,
 * the sung list and, when the player config turns off play-while-downloading, a download list.
 * onContentViewCreated sizes the pager and sets the tab titles, initViews then wires the tabs,
 * count badges, pager adapter and starting page, and onViewCreated reads the launch flags and
 * registers a media listener on the RoomViewModel. Pages are built by the inner PagerAdapter as
 * the pager asks for them, and each stores its RecyclerView and adapter in fragment fields. List
 * updates are copied, cloned and sorted off the main thread and reach only adapters that already
 * exist, while row actions call the view model for downloads, removals and retries.
 */
package com.belbevio.muse.desktop.ui.tradition.orderlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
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
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.common.view.NoScrollViewPager;
import com.belbevio.muse.desktop.common.view.gridpager.sort.GridPageSorter;
import com.belbevio.muse.desktop.common.view.skin.SkinCompatRecyclerView;
import com.belbevio.muse.desktop.common.view.tab.TraditionTextTabLayout;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.share.SongShareManager;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.medialist.MediaListListener;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.dialog.ShareRecordDialog;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.base.main.list.download.DownloadMediaAdapter;
import com.belbevio.muse.desktop.ui.base.main.list.ordered.SongMediaAdapter;
import com.belbevio.muse.desktop.ui.base.main.media.MediaListAdapter;
import com.belbevio.muse.desktop.ui.video.VideoController;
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
import timber.log.Timber;
import javax.inject.Inject;

public class TraditionOrderListFragment extends BaseDialogFragment {

    @Inject
    AgreementNavigator dialogHelper;

    @Inject
    SongShareManager recordService;

    @Inject
    SongRecordManager recordRepository;
    //二维码弹窗
    private ShareRecordDialog qrDialog;

    /**
     * Lazy defers creating the CloudSongManager until get() is first called, which here happens
     * only after a share record is created successfully.
     */
    @Inject
    Lazy<CloudSongManager> recordStoreProvider;

    @Override
    public int getLayoutId() {
        // Inflated as the dialog body; it must contain the root_view, image_close, switch_layout,
        // orderlist_view_pager and count views looked up by id below.
        return R.layout.tradition_orderlist_fragment;
    }

    @Override
    public void initData() {

    }

    /**
     * Created in onViewCreated and removed again in onDestroyView, so the view model stops calling
     * into views that no longer exist.
     */
    private MediaListListener playlistListener;

    /**
     * Obtained in onViewCreated; setupPageAdapter and every page init read lists from it, so they
     * depend on it being assigned first.
     */
    RoomViewModel orderController;

    @Inject
    Lazy<ErrorMessageResolver> errorMessageProvider;

    /**
     * Plain launch with no arguments, so neither launch flag is set and the pager starts on its
     * first page.
     */
    public static void open(FragmentManager fragmentManager) {
        FragmentLauncher.show(fragmentManager, TraditionOrderListFragment.class);
    }

    /**
     * The boolean key is read in onViewCreated to set openedFromDownload, which makes initViews
     * jump to the download page when that page exists.
     */
    public static void openForDownload(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("orderlist_download", true);
        FragmentLauncher.show(fragmentManager, TraditionOrderListFragment.class, bundle);
    }

    /**
     * Sets the key that makes initViews open the pager on page 1, the sung list.
     */
    public static void openForSang(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("orderlist_sang", true);
        FragmentLauncher.show(fragmentManager, TraditionOrderListFragment.class, bundle);
    }

    private TraditionTextTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private SkinCompatRecyclerView orderedRecyclerView;
    private RecyclerView.LayoutManager orderedLayoutManager;
    private SongMediaAdapter orderedAdapter;
    private TextView orderedCountView;

    private RecyclerView downloadRecyclerView;
    private RecyclerView.LayoutManager downloadLayoutManager;
    private DownloadMediaAdapter downloadAdapter;
    private TextView downloadCountView;


    private SkinCompatRecyclerView sangRecyclerView;
    private RecyclerView.LayoutManager sangLayoutManager;
    private MediaListAdapter sangAdapter;
    /**
     * The pager and its pages are sized for a fixed number of rows; each row is 46dp tall plus 3dp
     * of spacing above and below.
     */
    private final int defaultPage = 1;
    /**
     * Set from the launch arguments; at most one of these two flags is read, and the download key
     * wins if both are present.
     */
    private boolean openedFromDownload = false;
    private boolean openedFromSang = false;
    /**
     * Position of the download page; the initial 2 matches the three-page layout, and
     * onOutsideClick recomputes it from the actual title list.
     */
    private int downloadPageIndex = 2;

    @Inject
    VideoController orderPresenter;

    @Override
    public void onContentViewCreated(View view) {
        // The video controller is told the menu opened only when video control is enabled here,
        // although onResume calls it unconditionally.
        if (AppConfig.isVideoControlEnabled()) {
            orderPresenter.onMenuOpen();
        }
        // Sizing the pager first and then building the tab titles leaves viewPager and tabLayout
        // assigned, which initViews needs because it dereferences both.
        initViewPager(view);
        onOutsideClick(view);
    }

    @Override
    public void initViews() {
        // The root consumes every touch event, so taps inside the dialog never fall through to the
        // screen behind it.
        findViewById(R.id.root_view).setOnTouchListener(TraditionOrderListFragment::onRootTouch);
        // Order matters: the tab listener and badges are set before the adapter is attached, and
        // the adapter must exist before setCurrentItem below can select a page.
        setupPageAdapter();
        registerKeyListener();
        // On TV builds this schedules focus onto the tab strip shortly afterwards; on other builds
        // it does nothing.
        requestTabFocus();
        initQrDialog();

        findViewById(R.id.image_close).setOnClickListener(this::onCloseClicked);

        //屏蔽点击事件
        findViewById(R.id.orderlist_view_pager).setOnClickListener(null);

        // Jumping to the download page only makes sense when that page exists, which is when
        // play-while-downloading is off; otherwise the pager has just two pages.
        if (!AppConfig.config.player.playWhileDownload && openedFromDownload) {
            viewPager.setCurrentItem(downloadPageIndex, false);
        }
        // Passing false switches straight to the sung page without a scroll animation.
        if (openedFromSang) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void onCloseClicked(View view) {
        dismissDialog();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before the listener below is registered and before initViews reads the
        // ordered and local lists from it.
        orderController = getViewModel(RoomViewModel.class);

        if (getArguments() != null) {
            if (getArguments().containsKey("orderlist_download")) {
                openedFromDownload = getArguments().getBoolean("orderlist_download", false);
            } else if (getArguments().containsKey("orderlist_sang")) {
                openedFromSang = getArguments().getBoolean("orderlist_sang", false);
            }
        }

        // The callbacks update badges through post and rebuild lists through updateXList, so each
        // change is applied on the main thread no matter which thread delivers it.
        playlistListener = new MediaListListener() {
            @Override
            public void onSangListChanged(List<Media> sangList) {

                updateSangList(sangList);

            }

            @Override
            public void onOrderedListChanged(List<Media> orderedList) {

                // A null list counts as empty, so the badge is hidden rather than showing 0.
                int orderedListSize = orderedList == null ? 0 : orderedList.size();

                //有数字
                if (orderedListSize == 0) {
                    if (orderedCountView != null) {
                        // post queues the change on the view's message queue, so it runs on the
                        // thread that owns the view; the null check covers callbacks arriving
                        // before setupPageAdapter has found the badge.
                        orderedCountView.post(this::hideOrderedCount);
                    }

                } else {
                    if (orderedCountView != null) {
                        orderedCountView.post(() -> {
                            // orderedListSize is captured as an effectively final local, so the
                            // posted lambda shows the size from this callback even if the list
                            // changes before it runs.
                            showOrderedCount(orderedListSize);

                        });
                    }
                }

                //刷新数据
                updateOrderedList(orderedList);

            }

            private void hideOrderedCount() {
                orderedCountView.setVisibility(View.GONE);
            }

            private void showOrderedCount(int orderedListSize) {
                orderedCountView.setText(String.valueOf(orderedListSize));
                orderedCountView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadListChanged(List<Media> downloadList) {

                int downloadListSize = downloadList == null ? 0 : downloadList.size();

                //有数字
                if (downloadListSize == 0) {
                    // downloadCountView stays null whenever play-while-downloading is on, because
                    // setupPageAdapter looks it up only in the three-page layout, so this check
                    // also covers that configuration.
                    if (downloadCountView != null) {
                        downloadCountView.post(this::hideDownloadCount);
                    }
                } else {
                    if (downloadCountView != null) {
                        downloadCountView.post(() -> {
                            showDownloadCount(downloadListSize);
                        });
                    }
                }

                //刷新数据
                updateDownloadList(downloadList);
            }

            private void hideDownloadCount() {
                downloadCountView.setVisibility(View.GONE);
            }

            private void showDownloadCount(int downloadListSize) {
                downloadCountView.setText(String.valueOf(downloadListSize));
                downloadCountView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMediaUpdated(Media updatedMedia) {
                // Posting to the pager defers the refresh onto the UI thread; a single media item
                // is pushed to both adapters that track download state.
                viewPager.post(() -> refreshMediaItem(updatedMedia));
            }

            private void refreshMediaItem(Media updatedMedia) {

                if (orderedAdapter != null) {
                    // The sung-list adapter is not refreshed here, only the ordered and download
                    // adapters.
                    orderedAdapter.updateMedia(updatedMedia);
                }

                if (downloadAdapter != null) {
                    downloadAdapter.updateMedia(updatedMedia);
                }

            }
        };
        orderController.addMediaListener(playlistListener);
    }


    @Override
    public void onResume() {
        super.onResume();
        orderPresenter.onMenuOpen();
    }

    /**
     * 设置标签标题
     *
     * @param view
     */
    private void onOutsideClick(View view) {
        // Despite its name this method builds the tab titles: ordered and sung always, plus
        // download when play-while-downloading is off.
        tabLayout = view.findViewById(R.id.switch_layout);
        List<Integer> titleList = new ArrayList<>();
        titleList.add(R.string.orderlist_ordered);
        titleList.add(R.string.orderlist_sang);
        if (!AppConfig.config.player.playWhileDownload) {
            titleList.add(R.string.orderlist_download);
            // With the download tab present the title list has three entries, so this sets
            // downloadPageIndex to 3 - 1 = 2.
            downloadPageIndex = titleList.size() - 1;
        }
        // The titles must match OrderListPagerAdapter's pageTitles in order and count, because tab
        // index and pager position are used interchangeably in switchPage and onPageSelected.
        tabLayout.setTitles(titleList);
    }

    /**
     * 设置标签点击及列表数量显示
     */
    private void setupPageAdapter() {

        // Tab clicks and page changes drive each other: a tab click moves the pager, and
        // onPageSelected in registerKeyListener highlights the matching tab.
        tabLayout.setOnTabClickListener(this::switchPage);


        orderedCountView = (TextView) findViewById(R.id.toplay_list_count);
        // Badges are seeded from the current lists here, and later kept in sync by the listener's
        // onOrderedListChanged and onDownloadListChanged.
        int orderedListSize = orderController.getOrderedList().size();

        if (orderedListSize == 0) {
            orderedCountView.setVisibility(View.GONE);
        } else {
            orderedCountView.setText(String.valueOf(orderedListSize));
            orderedCountView.setVisibility(View.VISIBLE);
        }

        // The download badge is looked up only when the download tab exists, which leaves
        // downloadCountView null in the two-page layout.
        if (!AppConfig.config.player.playWhileDownload) {
            downloadCountView = (TextView) findViewById(R.id.download_list_count);

            int downloadListSize = orderController.getLocalList().size();

            if (downloadListSize == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(downloadListSize));
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }


    }

    private void switchPage(int pageIndex) {
        // false skips the scroll animation, so tab clicks switch pages at once.
        viewPager.setCurrentItem(pageIndex, false);
    }


    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.orderlist_view_pager);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();

        // Pager height is one row pitch times the grid row count; for example, if dp2px gives 6px
        // for 3dp and 92px for 46dp, a row is 6 * 2 + 92 = 104px, and 4 rows give 416px.
        layoutParams.height = (DensityUtils.dp2px(getContext(), 3.0F) * 2 + DensityUtils.dp2px(getContext(), 46.0F)) * AppConfig.ListDimens.GridDimens.rows;

        viewPager.setLayoutParams(layoutParams);
    }

    private void registerKeyListener() {
        // Called before the listener and adapter are attached; what init configures lives in
        // NoScrollViewPager.
        viewPager.init();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with the pager when the page changes by any
                // route, including setCurrentItem in initViews.
                tabLayout.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Setting the adapter makes the pager instantiate its current and neighbouring pages,
        // which creates the page adapters that updateOrderedList and the others check for null.
        viewPager.setAdapter(new OrderListPagerAdapter(getContext()));
    }

    /**
     * 初始化二维码弹窗
     */
    private void initQrDialog() {
        // A single dialog is reused for every share request; createQrRecord fills or errors it
        // asynchronously after showing it.
        qrDialog = new ShareRecordDialog(getContext());
    }

    /**
     * Pages are chosen by position alone: 0 is the ordered list, 1 the sung list, and any higher
     * position the download page, so the download page is reachable only when getCount returns 3.
     */
    private class OrderListPagerAdapter extends PagerAdapter {

        private Context context;
        /**
         * Its length is the page count, which must agree with the tab titles built in
         * onOutsideClick.
         */
        private Integer[] pageTitles;

        OrderListPagerAdapter(Context context) {
            this.context = context;
            if (AppConfig.config.player.playWhileDownload) {
                pageTitles = new Integer[]{
                        R.string.orderlist_ordered,
                        R.string.orderlist_sang
                };
            } else {
                pageTitles = new Integer[]{
                        R.string.orderlist_ordered,
                        R.string.orderlist_sang,
                        R.string.orderlist_download
                };
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View pageView;

            if (position == 0) {
                pageView = LayoutInflater.from(context).inflate(R.layout.orderlist_tab_page_view, container, false);
                // The page layout's root view is itself the RecyclerView, hence the direct cast.
                initOrderedPage((SkinCompatRecyclerView) pageView);
            } else if (position == 1) {
                pageView = LayoutInflater.from(context).inflate(R.layout.orderlist_tab_page_view, container, false);
                initSangPage((SkinCompatRecyclerView) pageView);
            } else {
                pageView = LayoutInflater.from(context).inflate(R.layout.tradition_orderlist_download, container, false);
                initDownloadPage(pageView);
            }

            // The pager needs the page added to the container here; the same view is returned as
            // the key that isViewFromObject compares by identity.
            container.addView(pageView);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view but keeps the fragment fields pointing at the old RecyclerView and
            // adapter until the page is instantiated again and overwrites them.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Looks up the string resource for the position; positions beyond pageTitles would
            // throw.
            return TraditionOrderListFragment.this.getContext().getString(pageTitles[position]);
        }

        /**
         * Bound to the pause-all button on the download page; it triggers the view model's media
         * sync request through loadOrderedList.
         */
        void onPauseAllClicked(View view) {
            loadOrderedList();
        }

        /**
         * Bound to the start-all button on the download page; it calls the view model's cancel
         * request through loadSangList.
         */
        void onStartAllClicked(View view) {
            loadSangList();
        }

        private void initOrderedPage(SkinCompatRecyclerView recyclerView) {

            orderedRecyclerView = recyclerView;
            orderedRecyclerView.setHasFixedSize(true);
            // A null item animator means list refreshes redraw rows without change animations.
            orderedRecyclerView.setItemAnimator(null);

            orderedLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            orderedRecyclerView.setLayoutManager(orderedLayoutManager);

            orderedAdapter = new SongMediaAdapter(ImageLoader.getInstance().getLoader(), new SongMediaAdapter.SongItemActions() {

                @Override
                public void onTop(Media media) {
                    // The top action branches on cloud state: an item still in the cloud is sent
                    // to startDownload, any other item is removed from the list through the view
                    // model.
                    if (media.isInCloud()) {
                        startDownload(media);
                    } else {
                        orderController.removeMediaFromList(media);
                    }
                    // Focus is requested after each action on this page because the acted-on row
                    // may disappear and TV focus would otherwise be lost.
                    requestTabFocus();

                    // Only Song items are reported; the op data gets a fixed source label before
                    // being recorded as a click on the top button.
                    if (media instanceof Song) {
                        OpData opData = orderController.getSongOpData((Song) media);
                        opData.setSrc("已点");
                        OpDataReporter.getInstance().recordOpWithData("click_button", "top_song", opData);
                    }

                }

                @Override
                public void onDelete(Media media) {

                    // onDelete calls removeMedia on the view model, unlike onTop, which calls
                    // removeMediaFromList.
                    orderController.removeMedia(media);
                    requestTabFocus();
                }

                @Override
                public void onRetry(Media media) {
                    retryDownload(media);
                }

                @Override
                public void onReset() {
                    orderController.resetSingleMedia();
                    requestTabFocus();
                }
            });
            orderedRecyclerView.setAdapter(orderedAdapter);

            // Seeds the new page with the current ordered list, since list-change callbacks that
            // arrived before this adapter existed were skipped.
            updateOrderedList(orderController.getOrderedList());
        }

        private void initSangPage(SkinCompatRecyclerView recyclerView) {
            sangRecyclerView = recyclerView;
            sangRecyclerView.setHasFixedSize(true);
            sangRecyclerView.setItemAnimator(null);

            sangLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            sangRecyclerView.setLayoutManager(sangLayoutManager);

            sangAdapter = new MediaListAdapter(ImageLoader.getInstance().getLoader(), new MediaListAdapter.MediaClickListener() {
                /**
                 * 下载歌曲
                 *
                 * @param media song
                 */
                private void downloadIfNeeded(Media media) {
                    // requestSongInfo returns an observable subscribed here without a scheduler or
                    // disposable tracking; errors and completion are ignored.
                    orderController.requestSongInfo(media, false).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onSongInfo((SongResponse) o);
                        }

                        private void onSongInfo(SongResponse response) {
                            // A second download is started only when the song-info response says
                            // one is needed, and then with the song object from the response, not
                            // the clicked item.
                            if (response.isNeedDownload()) {
                                downloadAgain(response.getSong());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }

                @Override
                public void onMediaViewClick(Media media, View view) {
                    // The download check runs as the click animation's callback, while the
                    // analytics report below is sent right away.
                    ViewClickUtils.performClickAnimation(view, () -> {
                        downloadIfNeeded(media);
                    });

                    if (media instanceof Song) {
                        OpData opData = orderController.getSongOpData((Song) media);
                        opData.setSrc("已点");
                        OpDataReporter.getInstance().recordOpWithData("click_item", "order_song", opData);
                    }

                }

                @Override
                public void onMediaClick(Media media) {
                    Timber.d("SongRecord onShareRecord: %s", media.getMediaName());
                    // Clicking a sung item opens the share dialog with a QR code for that item.
                    createQrRecord(media);


                }
            });

            sangRecyclerView.setAdapter(sangAdapter);

            // Seeds the sung page with the view model's queued media, the same source later pushed
            // through onSangListChanged.
            updateSangList(orderController.getQueuedMedia());
        }

        /**
         * 初始化下载列表页
         *
         * @param view
         */
        private void initDownloadPage(View view) {
            view.findViewById(R.id.button_pause_all).setOnClickListener(this::onPauseAllClicked);
            view.findViewById(R.id.button_start_all).setOnClickListener(this::onStartAllClicked);

            downloadRecyclerView = view.findViewById(R.id.download_list);
            downloadRecyclerView.setHasFixedSize(true);
            downloadRecyclerView.setItemAnimator(null);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) downloadRecyclerView.getLayoutParams();
            // Same row pitch as the pager height, but multiplied by the traditional-list row count
            // so the download list can differ from the grid.
            layoutParams.height = (DensityUtils.dp2px(context, 3.0F) * 2 + DensityUtils.dp2px(context, 46.0F)) * AppConfig.ListDimens.TraditionDimens.rows;
            downloadRecyclerView.setLayoutParams(layoutParams);

            downloadLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            downloadRecyclerView.setLayoutManager(downloadLayoutManager);

            downloadAdapter = new DownloadMediaAdapter(ImageLoader.getInstance().getLoader(), new DownloadMediaAdapter.DownloadClickListener() {
                @Override
                public void onRetry(Media media) {
                    retryDownload(media);
                }

                @Override
                public void onDelete(Media media) {
                    // Runs the view model's media action request on the io scheduler; the result
                    // handlers are no-ops, so the list changes only through listener callbacks.
                    removeMedia(media);
                }

                @Override
                public void onClear(Media media) {
                    // onClear removes the media directly through the view model and then restores
                    // TV focus.
                    orderController.removeMedia(media);
                    requestTabFocus();
                }
            });

            downloadRecyclerView.setAdapter(downloadAdapter);

            // Seeds the download page with the view model's local list, matching the badge count
            // computed in setupPageAdapter.
            updateDownloadList(orderController.getLocalList());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addMediaListener in onViewCreated; without it the view model would keep
        // calling a listener that updates destroyed views.
        orderController.removeMediaListener(playlistListener);
    }

    private void requestTabFocus() {
        // Focus handling applies only on TV builds, where focus navigation replaces touch.
        if (!CommonConfig.isTv) {
            return;
        }

        // The fixed code passed here is defined by BackKeyHandler.
        BackKeyHandler.notifyFocus(21);

        // timer emits one value after 100 ms on the computation scheduler, and observeOn hands it
        // to the main thread, giving the list time to settle before focus moves.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        onTick((Long) obj);
                    }

                    public void onTick(Long aLong) {
                        tabLayout.requestFocus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Focus is still moved to the tabs if the timer fails, so an error has the
                        // same visible effect as success.
                        tabLayout.requestFocus();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private static boolean onRootTouch(View v, MotionEvent event) {
        // don't pass through click event
        return true;
    }


    private void updateOrderedList(List<Media> mediaList) {
        if (orderedAdapter != null) {
            // The list is wrapped as a single emission so copying and sorting happen on a new
            // thread, and only the result is handed to the adapter on the main thread.
            Observable.just((Object) mediaList)
                    .subscribeOn(Schedulers.newThread())
                    .map(list -> filterDownloadList(mediaList, (List) list))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onFiltered((List) o);
                        }

                        public void onFiltered(List<Media> mediaList) {
                            // setData runs on the main thread because of observeOn; errors in
                            // copying or sorting end in onError, which leaves the previous data
                            // shown.
                            orderedAdapter.setData(mediaList);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    private List filterDownloadList(List list, List list1) {
        // Copies and sorts the whole list; nothing is removed, so the result has as many items as
        // the input.
        return copyMediaList(list);
    }

    private void updateSangList(List<Media> mediaList) {
        if (sangAdapter != null) {
            Observable.just((Object) mediaList)
                    .subscribeOn(Schedulers.newThread())
                    .map(list -> filterSangList(mediaList, (List) list))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onFiltered((List) o);
                        }

                        public void onFiltered(List<Media> mediaList) {
                            // The sung adapter takes data through submitMedia, whereas the ordered
                            // and download adapters use setData.
                            sangAdapter.submitMedia(mediaList);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private List filterSangList(List list, List list1) {
        return copyMediaList(list);

    }


    private void updateDownloadList(List<Media> mediaList) {
        if (downloadAdapter != null) {
            Observable.just((Object) mediaList)
                    .subscribeOn(Schedulers.newThread())
                    .map(list -> filterOrderedList(mediaList, (List) list))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onFiltered((List) o);
                        }

                        public void onFiltered(List<Media> mediaList) {
                            downloadAdapter.setData(mediaList);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * 过滤掉的，实际上无效
     */
    private List filterOrderedList(List list, List list1) {
        return copyMediaList(list);

    }

    /**
     * 复制，排列数据
     */
    private List<Media> copyMediaList(List<Media> mediaList) {

        // A null input yields an empty list, which still passes through the sorter and reaches the
        // adapter, clearing it.
        List<Media> filteredList = new ArrayList<>();
        if (mediaList != null) {
            for (Media media : mediaList) {
                // Each item is cloned so the adapters hold their own objects rather than the ones
                // owned by the view model.
                filteredList.add(media.clone());
            }
        }

        // GridPageSorter is given the grid's row and column counts and returns the reordered list
        // that the adapters display.
        GridPageSorter<Media> list = new GridPageSorter<>(AppConfig.ListDimens.GridDimens.rows, AppConfig.ListDimens.GridDimens.columns);
        filteredList = list.sort(filteredList);

        return filteredList;
    }

    private void showDownloadFailDialog(final Media media, String message) {

        // The dialog offers a retry confirm button and a cancel button, and can be dismissed with
        // back; confirming calls onRetryConfirmed.
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setConfirmText(R.string.download_fail_retry)
                .showCancel()
                .setCancelable(true)
                .setOnConfirmListener(dialog -> onRetryConfirmed(media, dialog));

        if (!TextUtils.isEmpty(message)) {
            // Messages that already begin with the failure prefix string are shown as-is; anything
            // else is inserted into the download_fail_confirm template, so the prefix is never
            // shown twice.
            if (message.startsWith(getContext().getString(R.string.download_fail_confirm_prefix))) {
                builder.setMessage(message);
            } else {
                builder.setMessage(R.string.download_fail_confirm, message);
            }
        } else {
            // Reached only for a null or empty message; both callers in this file substitute the
            // retry string first, so they never take this branch.
            builder.setMessage(R.string.download_fail_confirm_retry, new Object[0]);
        }

        builder.create().show();
    }

    private void onRetryConfirmed(final Media media, Dialog dialog) {
        // Retry runs only for a non-null media that is still in the cloud; otherwise confirming
        // does nothing further here.
        if (media != null && media.isInCloud()) {
            retryDownload(media);
        }
    }

    private void retryDownload(Media media) {
        // Drops the cached entry for this media id before asking the view model to add it again.
        orderController.removeMediaFromCache(media.getMediaId());
        // The subscription is passed to addDisposable, and results are observed on the main thread
        // because the response handler may open a dialog.
        addDisposable(orderController.requestMediaAdd(media, false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRetryDownloadResponse(media, response), TraditionOrderListFragment::onRetryDownloadError));

    }

    private void onRetryDownloadResponse(final Media media, BaseResponse baseResponse) {
        Timber.i(baseResponse.getErrmsg());
        // The media is upserted whether or not the request succeeded; only a failed response leads
        // to the dialog.
        orderController.upsertMedia(media);
        if (!baseResponse.isOK()) {
            String message = errorMessageProvider.get().getMessage(baseResponse.getErrcode(), baseResponse.getErrmsgArgs());
            // When the resolver yields no text for the error code, the generic retry message is
            // used, so the dialog always gets a non-empty message.
            message = TextUtils.isEmpty(message) ? getContext().getString(R.string.download_fail_confirm_retry) : message;
            showDownloadFailDialog(media, message);
        }
    }

    private void startDownload(Media media) {

        // Unlike retryDownload, this passes true as the first flag, has no observeOn and ignores
        // both the response and any error.
        addDisposable(orderController.requestMediaAdd(media, true, true)
                .subscribeOn(Schedulers.io())
                .subscribe(TraditionOrderListFragment::onRetryLoaded, TraditionOrderListFragment::onRetryLoadError));
    }


    private void removeMedia(Media media) {
        addDisposable(orderController.requestMediaAction(media)
                .subscribeOn(Schedulers.io())
                .subscribe(TraditionOrderListFragment::onDownloadLoaded, TraditionOrderListFragment::onDownloadLoadError));

    }

    private void downloadAgain(Media media) {
        addDisposable(orderController.requestMediaAdd(media, false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDownloadAgainResponse(media, response), TraditionOrderListFragment::onDownloadAgainError));
    }

    private void onDownloadAgainResponse(final Media media, BaseResponse baseResponse) {
        Timber.i(baseResponse.getErrmsg());
        // A successful response only logs; a failed one offers the same retry dialog used by
        // retryDownload, whose confirm path calls retryDownload for cloud items.
        if (!baseResponse.isOK()) {
            String message = errorMessageProvider.get().getMessage(baseResponse.getErrcode(), baseResponse.getErrmsgArgs());
            message = TextUtils.isEmpty(message) ? getContext().getString(R.string.download_fail_confirm_retry) : message;
            showDownloadFailDialog(media, message);
        }
    }

    private void loadOrderedList() {
        // Runs on the io scheduler with no-op handlers, so the result is visible only through
        // later listener callbacks.
        addDisposable(orderController.requestMediaSync()
                .subscribeOn(Schedulers.io())
                .subscribe(TraditionOrderListFragment::onOrderedLoaded, TraditionOrderListFragment::onOrderedLoadError));
    }

    private static void onOrderedLoaded(BaseResponse baseResponse) {
    }

    private static void onOrderedLoadError(Throwable throwable) {
    }

    private void loadSangList() {
        // Runs on the io scheduler; the response and any error are both discarded by the static
        // handlers below.
        addDisposable(orderController.requestMediaCancel()
                .subscribeOn(Schedulers.io())
                .subscribe(TraditionOrderListFragment::onSangLoaded, TraditionOrderListFragment::onSangLoadError));
    }

    private static void onSangLoaded(BaseResponse baseResponse) {
    }

    private static void onSangLoadError(Throwable throwable) {
    }

    private static void onRetryLoaded(BaseResponse baseResponse) {

    }

    private static void onRetryLoadError(Throwable throwable) {
    }

    private static void onDownloadLoaded(BaseResponse baseResponse) {
    }

    private static void onDownloadLoadError(Throwable throwable) {
    }

    private static void onDownloadAgainError(Throwable throwable) {
    }

    private static void onRetryDownloadError(Throwable throwable) {
    }

    private void createQrRecord(Media media) {

        // 如果歌曲已有二维码，则继续使用，避免重复创建
        if (TextUtils.isEmpty(media.qrcode)) {
            Timber.d("OttOrder createSongRecord");
            recordService.createSongRecord(media.getMediaId(), new SongShareManager.ShareCallback() {
                @Override
                public void onSuccess(String songId, String recordId, String qrcode) {
                    Timber.d("OttOrder createSongRecord success");
                    // The QR code and record id are stored on this media object, so a later click
                    // on the same object skips creation and reuses the code.
                    media.qrcode = qrcode;
                    media.deviceRecordId = recordId;

                    // Fills the already visible dialog, which was opened with the still empty code
                    // at the end of createQrRecord.
                    qrDialog.setQrCodeContent(media.qrcode);

                    // The local record is keyed by media id and keeps the media name and its order
                    // date along with the new id and code.
                    RecordItem item = new RecordItem(media.getMediaId(), media.getMediaName(), media.orderDate);
                    item.deviceRecordId = recordId;
                    item.qrcode = qrcode;

                    // Writes the record to the cloud song store first, then passes the same item
                    // to the record manager's updateRecordParams.
                    recordStoreProvider.get().addRecord(item);

                    recordRepository.updateRecordParams(item);

                }

                @Override
                public void onError2(String mediaId, String errorMessage) {
                    Timber.w("OttOrder createSongRecord %s fail: %s", mediaId, errorMessage);

                    // The dialog stays open and switches to its error state; the media keeps no
                    // code, so the next click tries creation again.
                    qrDialog.showError();

                }
            });
        }

        // Shown at once in both paths. For a new record the code is still empty here and arrives
        // later through setQrCodeContent or showError.
        qrDialog.showShareRecord(media.qrcode);

    }
}
