/*
 * Builds the traditional-layout main screen on top of OttMainFragment. It loads menu tabs from the
 * room view model, wires the header buttons and hosts a home pager fragment in the home container.
 * initViews binds the view models before super.initViews, and initData runs logo, tab, button and
 * broadcast setup after super.initData, so those setup steps can rely on the view models. Most
 * button clicks funnel through handleButtonClick, which routes by view id and reports a click
 * name. EventBus events re-skin the header, toggle the atmosphere button and jump to the disco
 * tab. scheduleAutoPlayCheck writes list column counts into static AppConfig dimensions derived
 * from the screen width.
 */
package com.belbevio.muse.desktop.ui.tradition.main;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.ClickHelper;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.common.event.EventGoToDisco;
import com.belbevio.muse.desktop.common.event.EventLightCtrlSettingUpdate;
import com.belbevio.muse.desktop.common.event.EventTabClick;
import com.belbevio.muse.desktop.common.view.FireAlarmView;
import com.belbevio.muse.desktop.common.view.ImageTextMenu;
import com.belbevio.muse.desktop.common.view.button.OttImageTextButton;
import com.belbevio.muse.desktop.common.view.menu.MenuTabLayout;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.feature.market.MarketManager;
import com.belbevio.muse.desktop.feature.broadcast.BroadcastListener;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.types.TabType;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.language.LanguageDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.skin.SkinPackageDialog;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.score.ScoreConfig;
import com.bumptech.glide.signature.ObjectKey;
import com.belbevio.muse.desktop.feature.firealarm.FireAlarmPlayer;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.ui.ott.home.PagerListener;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.viewmodel.MainViewModel;
import com.belbevio.muse.desktop.viewmodel.PlayerScreenState;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.muse.desktop.R;

import dagger.Lazy;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class TraditionMainFragment extends OttMainFragment implements PagerListener {

    /**
     * Hosted home pager. It is assigned in initPlayer, either reused from the fragment manager or
     * newly created, and stays null until then. getHomePager, bindHomeView and several
     * handleButtonClick branches read it.
     */
    private TraditionHomePagerFragment homePagerFragment2;

    private ImageView logoView;
    /**
     * Header buttons. Several are assigned only when their config flag is on and stay null
     * otherwise. The skin-change handler null-checks each one before resetting it.
     */
    private ImageTextMenu skinButton;
    private ImageTextMenu aiHelpButton;
    private ImageTextMenu languageButton;
    private ImageTextMenu settingsButton;
    private ImageTextMenu exitButton;
    private ImageTextMenu quickRotationButton;
    private View quickSearchButton;
    private MenuTabLayout tabLayout;
    private FireAlarmView fireAlarmView;
    private OttImageTextButton recommendButton;
    private View atmosphereButton;
    /**
     * Created on the first showSkinPackageDialog call and reused afterwards, so its selection
     * listener is attached only once.
     */
    private SkinPackageDialog skinPackageDialog;
    /**
     * Built on the first non-desktop exit click and reused for every later one.
     */
    private CommonDialog exitDialog;

    /**
     * Position of the first MARKET tab in the last loaded tab list, or -1 when there is none.
     * onTabsLoaded recomputes it and updateTabVisibility reads it, so before templates load it is
     * still -1.
     */
    private int marketTabIndex = -1;

    @Inject
    MarketManager marketManager;
    @Inject
    LanguageFeature languageFeature;
    @Inject
    SystemFeature systemController;
    @Inject
    SkinPackageManager skinManager;
    @Inject
    FireAlarmPlayer fireAlarmPlayer;
    /**
     * Resolved only when a skin switch reports an error code that needs a message.
     */
    @Inject
    Lazy<ErrorMessageResolver> errorMessageProvider;

    private RoomViewModel mainController;
    private HomeViewModel homeViewModel;
    private SettingViewModel scoreSettings;
    /**
     * Player screen state owned by MainViewModel rather than a view model of its own. Logo path,
     * skin-loading overlay, loop and playback flags are all pushed into it.
     */
    private PlayerScreenState homeView;
    private View networkStatusButton;
    private View udiskView;

    /**
     * Name reported by handleButtonClick after each routed click. Branches that don't set it,
     * including default, report whatever name the previous click left here, which starts as null.
     */
    private String lastClickedButtonName;

    /**
     * Hands the base class the same pager this fragment created, so base logic and this subclass
     * share one instance.
     */
    @Override
    public OttHomePagerFragment getHomePager() {
        return getTraditionHomePager();
    }

    /**
     * fragment构建
     */
    public static TraditionMainFragment newInstance() {
        // Attaches an empty Bundle, so getArguments returns a non-null bundle even though no
        // arguments are passed.
        TraditionMainFragment fragment = new TraditionMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initViews() {
        mainController = getViewModel(RoomViewModel.class);
        homeViewModel = getViewModel(HomeViewModel.class);
        scoreSettings = getViewModel(SettingViewModel.class);
        // homeView comes from MainViewModel's player state, while the other three are separate
        // view models fetched from the same owner.
        homeView = getViewModel(MainViewModel.class).getPlayerState();
        networkStatusButton = findViewById2(R.id.button_network_status);
        udiskView = findViewById2(R.id.button_udisk);
        super.initViews();
    }

    /** Back on the home page, the focus returns to the menu tabs. */
    @Override
    public void onHomeVisibleChanged(boolean visible) {
        // tabLayout is null until setupMenuTabs has run, so an early visibility change does
        // nothing. Focus moves only when the page becomes visible, not when it hides.
        if (visible && tabLayout != null) {
            tabLayout.requestFocus();
        }
    }

    @Override
    public void initData() {
        super.initData();

        // setupLogo runs first because it already pushes a logo path into homeView. The broadcast
        // listener is registered last, after every button and tab exists.
        setupLogo();
        setupMenuTabs();
        setupButtons();
        setupBroadcastListener();
    }

    /**
     * Also called again from the skin-change handler, which re-finds the layout, re-binds the
     * click listener and loads templates again.
     */
    private void setupMenuTabs() {
        tabLayout = (MenuTabLayout) findViewById2(R.id.menu_tab_layout);
        if (tabLayout != null) {
            tabLayout.setOnTabClickListener(this::onTabClicked);
            // Templates are loaded on the IO scheduler and delivered on the main thread, because
            // onTabsLoaded mutates the tab views. The subscription is registered through
            // addDisposable.
            addDisposable(mainController.loadTemplates().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTabsLoaded));

            // Only in tab mode does the market-enabled LiveData keep toggling the market tab after
            // the initial load.
            if (AppConfig.isTabMode()) {
                homeViewModel.observeMarketEnabled().observe(this, this::updateTabVisibility);
            }
        }
    }

    /**
     * Positions outside the loaded tab list are ignored. AI-help and language tabs, and
     * re-clicking the already selected tab in tab mode while disco mode is on, skip the leave-mode
     * check. Every other click goes through dialogHelper.checkLeaveMode first. Example in tab mode
     * with disco on and tab 2 selected: clicking 2 routes directly, clicking 3 waits for the
     * check.
     */
    private void onTabClicked(int position) {
        if (tabLayout == null
                || tabLayout.getTabBeans().size() <= position) {
            return;
        }
        String tabType = ((HomeTab) tabLayout.getTabBeans().get(position)).getType();
        if (TabType.AI_HELP.getValue().equals(tabType)
                || TabType.LANGUAGE.getValue().equals(tabType)
                || (AppConfig.isTabMode() && (position == tabLayout.getTabIndex())
                && mainController.isDiscoMode())) {
            onSongTabClick(position);
        } else {
            dialogHelper.checkLeaveMode(d -> onTabDialogConfirmed(position, d));
        }
    }

    /**
     * Callback that checkLeaveMode invokes. It continues with the same routing a direct click
     * gets.
     */
    private void onTabDialogConfirmed(int position, Dialog dialog) {
        onSongTabClick(position);
    }

    /**
     * Tabs are set before the scan, so the view already holds the list that marketTabIndex refers
     * to. Example: types [HOME, MARKET, SETTING, MARKET] give index 1.
     */
    private void onTabsLoaded(List<HomeTab> tabs) {
        tabLayout.setTabs(tabs);

        // The first market tab wins. If there is none, marketTabIndex is -1 and no tab is hidden
        // or shown for the market.
        marketTabIndex = -1;
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).getType(), TabType.MARKET.getValue())) {
                marketTabIndex = i;
                break;
            }
        }

        // Only the initial market state is applied here. Later changes arrive through
        // updateTabVisibility.
        if (AppConfig.isTabMode() && !homeViewModel.isMarketEnabled()) {
            tabLayout.hideTab(marketTabIndex);
        }
    }

    /**
     * Called by the market-enabled LiveData. The Boolean is unboxed, and the index comes from the
     * most recent tab load.
     */
    private void updateTabVisibility(Boolean marketVisible) {
        if (marketVisible) {
            tabLayout.showTab(marketTabIndex);
        } else {
            tabLayout.hideTab(marketTabIndex);
        }
    }

    /**
     * Every routed tab click is logged first, including the tabs that only open something. AI
     * help, language and market tabs open their dialog or market screen and return without
     * changing the selected tab.
     */
    private void onSongTabClick(int position) {
        HomeTab tabBean = (HomeTab) tabLayout.getTabBeans().get(position);
        String tabType = tabBean.getType();

        mainController.logEvent("click_tab", "tab_" + tabBean.getType());

        if (TabType.AI_HELP.getValue().equals(tabType)) {
            dialogHelper.showAiLightDialog();
            return;
        }

        if (TabType.LANGUAGE.getValue().equals(tabType)) {
            showLanguageDialog();
            return;
        }

        if (TabType.MARKET.getValue().equals(tabType)) {
            marketManager.openMarket();
            return;
        }

        // A settings tab that is not yet selected is selected only after
        // dialogHelper.showWithAction runs its action. Any other tab, or the settings tab when it
        // is already selected, is selected at once and announced with its position and name.
        if ((position != tabLayout.getTabIndex())
                && TabType.SETTING.getValue().equals(tabType)) {
            dialogHelper.showWithAction(() -> selectTabAndNotify(position));
        } else {
            tabLayout.selectTab(position);
            EventBus.getDefault().post(new EventTabClick(position,
                    ((HomeTab) tabLayout.getTabBeans().get(position)).getName()));
        }
    }

    /**
     * Deferred form of the direct branch above. The tab is selected first, then EventTabClick is
     * posted with the same position and name.
     */
    private void selectTabAndNotify(int position) {
        tabLayout.selectTab(position);
        EventBus.getDefault().post(new EventTabClick(position,
                ((HomeTab) tabLayout.getTabBeans().get(position)).getName()));
    }

    /**
     * KTV mode hosts the pager from KtvTraditionHomePagerFragment, other modes the plain one. An
     * instance already in the fragment manager is reused instead of loading a second one into
     * home_container. The pager listener is set on both branches, so a reused pager also reports
     * to this fragment.
     */
    @Override
    public void initPlayer() {
        if (AppConfig.isKtvMode()) {
            homePagerFragment2 = (TraditionHomePagerFragment) findFragment(KtvTraditionHomePagerFragment.class);
            if (homePagerFragment2 == null) {
                homePagerFragment2 = KtvTraditionHomePagerFragment.newInstance();
                homePagerFragment2.setPagerListener(this);
                loadRootFragment(R.id.home_container, homePagerFragment2);
            } else {
                homePagerFragment2.setPagerListener(this);
            }
        } else {
            homePagerFragment2 = (TraditionHomePagerFragment) findFragment(TraditionHomePagerFragment.class);
            if (homePagerFragment2 == null) {
                homePagerFragment2 = TraditionHomePagerFragment.newInstance();
                homePagerFragment2.setPagerListener(this);
                loadRootFragment(R.id.home_container, homePagerFragment2);
            } else {
                homePagerFragment2.setPagerListener(this);
            }
        }
    }

    @Override
    public void scheduleAutoPlayCheck() {
        // All sizes below are in dp. Only the screen width feeds the list sizes; the height is
        // never read.
        int screenWidthDp = DensityUtils.toDp(application, ScreenUtils.getScreenWidth(application));
        int statusBarHeight = AppConfig.uiConfig.ui.statusBar ?
                DensityUtils.toDp(application, ScreenUtils.getStatusBarHeight(application)) : 0;
        int navigationBarHeight = AppConfig.uiConfig.ui.navigationBar ?
                DensityUtils.toDp(application, ScreenUtils.getNavigationBarHeight(application)) : 0;
        // Sum of the status and navigation bar heights in dp, each 0 when config hides that bar.
        // It is subtracted from the width in every formula below.
        int realScreenHeightDp = statusBarHeight + navigationBarHeight;

        // These item sizes are written before the totals below, so SingerDimens and PlaylistDimens
        // multiply by the new 5 or 4. The other itemSize values come from AppConfig as they stand.
        AppConfig.ListDimens.SingerDimens.itemSize = AppConfig.isWideScreen() ? 5 : 4;
        AppConfig.ListDimens.QuickSearchSingerSize.itemSize = AppConfig.isWideScreen() ? 5 : 4;
        AppConfig.ListDimens.PlaylistDimens.itemSize = AppConfig.isWideScreen() ? 5 : 4;

        int tempDimension = AppConfig.isWideScreen() ? 95 + 7 : 95;
        int paddingStartDimension = AppConfig.isWideScreen() ? 0 : 32;
        int menuItemDimension = AppConfig.isWideScreen() ? 132 : 407;
        int menuItemHorizontalDimension = AppConfig.isWideScreen() ? 132 : 449;
        int songMinSize = 60;
        int singerMargin = 13;
        // Non-wide: 32 + 95 + 407 = 534 dp. Wide: 0 + 102 + 132 = 234 dp.
        int marginStartDimension = paddingStartDimension + tempDimension + menuItemDimension;
        int singleListMaxSize = screenWidthDp - marginStartDimension - realScreenHeightDp;

        // Integer division floors the count. Non-wide example at 1280 dp with both bars hidden:
        // (1280 - 534) / 60 = 746 / 60 = 12 rows.
        AppConfig.ListDimens.SongListSize.count = (singleListMaxSize) / songMinSize;
        AppConfig.ListDimens.SongListSize.totalSize = AppConfig.ListDimens.SongListSize.count * AppConfig.ListDimens.SongListSize.itemSize;

        // Leaves out the start padding. Non-wide at 1280 dp: 1280 - 502 = 778, and 778 / 60 = 12.
        int favoriteMaxSize = screenWidthDp - (tempDimension + menuItemDimension) - realScreenHeightDp;

        AppConfig.ListDimens.FavoriteSpan.count = favoriteMaxSize / songMinSize;
        AppConfig.ListDimens.FavoriteSpan.totalSize = AppConfig.ListDimens.FavoriteSpan.count * AppConfig.ListDimens.FavoriteSpan.itemSize;

        int recentSpanSize = screenWidthDp - (tempDimension + menuItemDimension) - realScreenHeightDp;

        AppConfig.ListDimens.RecentSpan.count = recentSpanSize / songMinSize;
        AppConfig.ListDimens.RecentSpan.totalSize = AppConfig.ListDimens.RecentSpan.count * AppConfig.ListDimens.RecentSpan.itemSize;

        int clickListMaxSize = screenWidthDp - (tempDimension + menuItemDimension) - realScreenHeightDp;

        AppConfig.ListDimens.ClickListSize.count = clickListMaxSize / songMinSize;
        AppConfig.ListDimens.ClickListSize.totalSize = AppConfig.ListDimens.ClickListSize.count * AppConfig.ListDimens.ClickListSize.itemSize;

        // Reserves a further 123 dp. Non-wide at 1280 dp: 1280 - 625 = 655, and 655 / 60 = 10.
        int hotListMaxSize = screenWidthDp - (tempDimension + menuItemDimension + 123) - realScreenHeightDp;

        AppConfig.ListDimens.HotSongSize.count = hotListMaxSize / songMinSize;
        AppConfig.ListDimens.HotSongSize.totalSize = AppConfig.ListDimens.HotSongSize.count * AppConfig.ListDimens.HotSongSize.itemSize;

        // Only wide screens compute this, using 102 dp per entry. Other screens use a fixed 2; the
        // recommend and history sizes below likewise fix 9 and 8.
        AppConfig.ListDimens.RankListSize.count = AppConfig.isWideScreen() ? (screenWidthDp - menuItemDimension - tempDimension - realScreenHeightDp) / 102 : 2;
        AppConfig.ListDimens.RankListSize.totalSize = AppConfig.ListDimens.RankListSize.count * AppConfig.ListDimens.RankListSize.itemSize;

        // Uses the horizontal menu width and 50 dp rows. Non-wide at 1280 dp: (1280 - 544) / 50 =
        // 14.
        AppConfig.ListDimens.RankSongSize.count = (screenWidthDp - (tempDimension + menuItemHorizontalDimension) - realScreenHeightDp) / 50;
        AppConfig.ListDimens.RankSongSize.totalSize = AppConfig.ListDimens.RankSongSize.count * AppConfig.ListDimens.RankSongSize.itemSize;

        // Wide example at 1920 dp with no bars: (1920 - 183) / 52 = 33.
        AppConfig.ListDimens.RecommendSize.count = AppConfig.isWideScreen() ? (screenWidthDp - 183 - realScreenHeightDp) / 52 : 9;
        AppConfig.ListDimens.RecommendSize.totalSize = AppConfig.ListDimens.RecommendSize.count * AppConfig.ListDimens.RecommendSize.itemSize;

        AppConfig.ListDimens.HistorySize.count = AppConfig.isWideScreen() ? (screenWidthDp - 233 - realScreenHeightDp) / 52 : 8;
        AppConfig.ListDimens.HistorySize.totalSize = AppConfig.ListDimens.HistorySize.count * AppConfig.ListDimens.HistorySize.itemSize;

        int playListMaxSize = screenWidthDp - (tempDimension + menuItemDimension) - realScreenHeightDp;
        // Both branches give 148 dp per playlist. Non-wide at 1280 dp: 778 / 148 = 5.
        int playListMinSize = AppConfig.isWideScreen() ? 128 + 20 : 128 + 20;
        AppConfig.ListDimens.PlaylistDimens.count = playListMaxSize / playListMinSize;
        AppConfig.ListDimens.PlaylistDimens.totalSize = AppConfig.ListDimens.PlaylistDimens.count * AppConfig.ListDimens.PlaylistDimens.itemSize;

        // Singer cells are 132 or 125 dp plus a 13 dp margin and share the song list's width.
        // Non-wide at 1280 dp: 746 / 138 = 5.
        int singerListMinSize = AppConfig.isWideScreen() ? 132 + singerMargin : 125 + singerMargin;
        AppConfig.ListDimens.SingerDimens.count = singleListMaxSize / singerListMinSize;
        AppConfig.ListDimens.SingerDimens.totalSize = AppConfig.ListDimens.SingerDimens.count * AppConfig.ListDimens.SingerDimens.itemSize;

    }

    @Override
    public void showCacheNotEnoughDialog() {
        // Only binds the network status button's click to onSettingsEntryClick; nothing is shown
        // here.
        ViewClickUtils.bindClick(networkStatusButton, this::onSettingsEntryClick);
    }

    /**
     * When no settings fragment is open, the simulated network click waits for
     * dialogHelper.showWithAction to run it. When one is open, it routes at once.
     */
    private void onSettingsEntryClick() {
        if (findFragment(TraditionSettingsFragment.class) == null) {
            dialogHelper.showWithAction(this::clickNetworkStatus);
        } else {
            handleButtonClick(networkStatusButton);
        }
    }

    /**
     * 模拟点击网络按钮
     */
    private void clickNetworkStatus() {
        handleButtonClick(networkStatusButton);
    }

    private void bindHomeView() {
        // Opens USB-disk playback through lifecycleTracker, passing the hosted pager and whether
        // the room is in special mode.
        lifecycleTracker.openUDiskPlay(homePagerFragment2, mainController.isSpecialMode());
    }

    @Override
    public void setupPlayerContainer() {
        ViewClickUtils.bindClick(udiskView, this::bindHomeView
        );
    }

    // 初始化Logo
    private void setupLogo() {
        // With the logo disabled the view is only hidden: no click, load or observer is set up.
        // Otherwise a click opens system settings, the current path is loaded, and later paths
        // arrive from the title LiveData.
        logoView = (ImageView) findViewById2(R.id.image_logo);
        if (AppConfig.uiConfig.ui.logo) {
            new ClickHelper().attach(logoView).setOnClick(this::onLogoClick);
            loadLogo(homeViewModel.getLogoPath());
            homeViewModel.observeTitle().observe(this, this::onLogoChanged);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    private void onLogoClick(View view) {
        lifecycleTracker.openSystemSettingsFromFragment((Fragment) this);
    }

    private void onLogoChanged(String path) {
        // The update is deferred through runWhenReady rather than applied inside the observer
        // call.
        runWhenReady(() -> updateLogo(path));
    }

    private void updateLogo(String path) {
        loadLogo(path);
    }

    /**
     * A non-empty path loads the file with a signature keyed to the current time, giving each load
     * a new Glide cache key so a changed file at the same path is read again. A null or empty path
     * falls back to the bundled white logo. Either way homeView receives the path, or an empty
     * string.
     */
    private void loadLogo(String path) {
        if (!TextUtils.isEmpty(path)) {
            RequestOptions options = new RequestOptions().signature(
                    new ObjectKey(System.currentTimeMillis())
            );
            ImageLoader.getInstance().with().load(new File(path)).apply(options).into(logoView);
            homeView.setLogoPath(path);
        } else {
            logoView.setImageResource(R.drawable.ic_logo_white);
            homeView.setLogoPath("");
        }
    }

    // 初始化按钮
    private void setupButtons() {
        // 电源
        exitButton = (ImageTextMenu) findViewById2(R.id.button_exit);
        // On desktop builds the exit button shows power-off text and a shutdown icon.
        // handleButtonClick checks the same flag to choose the power dialog over the exit dialog.
        if (AppConfig.uiConfig.isDesktop) {
            exitButton.setText(R.string.setting_power_off);
            exitButton.setImage(R.drawable.ic_menu_shutdown);
        }
        ViewClickUtils.bindClick(exitButton, this::onExitMenuClick);
        exitButton.setVisibility(AppConfig.uiConfig.ui.homepageExit ? View.VISIBLE : View.GONE);

        // 设置
        settingsButton = (ImageTextMenu) findViewById2(R.id.button_settings);
        ViewClickUtils.bindClick(settingsButton, this::onSettingsMenuClick);
        // Shown only when the homepage setting flag is on and the app is not in lite mode.
        settingsButton.setVisibility(AppConfig.uiConfig.ui.homepageSetting && !AppConfig.isLiteMode() ? View.VISIBLE : View.GONE);

        //ai帮助
        aiHelpButton = (ImageTextMenu) findViewById2(R.id.button_ai_help);
        if (aiHelpButton != null) {
            ViewClickUtils.bindClick(aiHelpButton, this::triggerAiHelpButton);
            aiHelpButton.setVisibility(AppConfig.uiConfig.ai.homepageButton && !AppConfig.isLiteMode() ? View.VISIBLE : View.GONE);
        }

        if (AppConfig.uiConfig.ui.testMode) {
            findViewById2(R.id.text_test_mode).setVisibility(View.VISIBLE);
        }
        // The rotation button is set up only when rotation is supported and the app is not
        // restricted.
        if (CommonConfig.rotationSupported && !AppConfig.isRestricted()) {
            quickRotationButton = (ImageTextMenu) findViewById2(R.id.button_quick_rotation);
            ViewClickUtils.bindClick(quickRotationButton, this::openQuickRotationDialog);
            quickRotationButton.setVisibility(View.VISIBLE);
        }

        if (AppConfig.uiConfig.language.homepageButton && !AppConfig.isLiteMode()) {
            // The language button appears only if the rotation button was not created above, so at
            // most one of the two is set up.
            if (quickRotationButton == null) {
                languageButton = (ImageTextMenu) findViewById2(R.id.button_language_setting);
                ViewClickUtils.bindClick(languageButton, this::triggerLanguageButton);
                languageButton.setVisibility(View.VISIBLE);
            }
        }

        quickSearchButton = findViewById2(R.id.button_quick_search);
        if (quickSearchButton != null) {
            ViewClickUtils.bindClick(quickSearchButton, this::triggerQuickSearch);
        }

        recommendButton = (OttImageTextButton) findViewById2(R.id.button_recommend);
        if (recommendButton != null) {
            ViewClickUtils.bindClick(recommendButton, this::triggerRecommend);
            // Outside tab mode the button is forced visible. In tab mode it keeps whatever
            // visibility the layout gives it.
            if (!AppConfig.isTabMode()) {
                recommendButton.setVisibility(View.VISIBLE);
            }
        }

        //氛围灯
        if (AppConfig.uiConfig.ui.lightCtrl && !AppConfig.isRestricted()) {
            atmosphereButton = findViewById2(R.id.button_atmosphere);
            ViewClickUtils.bindClick(atmosphereButton, this::openAtmosphereDialog);
            // Starts hidden when no light configs exist. EventLightCtrlSettingUpdate later changes
            // this with the live count.
            atmosphereButton.setVisibility(mainController.getConfigCount() == 0 ? View.GONE : View.VISIBLE);
        }

        if (AppConfig.uiConfig.ui.skin.skinCenter) {
            skinButton = (ImageTextMenu) findViewById2(R.id.button_skin);
            skinButton.setVisibility(View.VISIBLE);
            ViewClickUtils.bindClick(skinButton, this::triggerSkinButton);
            // Skin packages are read on the IO scheduler. A load error is only logged as a
            // warning, and the button keeps its visibility.
            addDisposable(skinManager.getSkinPackages().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateSkinButtonVisibility, Timber::w));
        }
    }

    private void onExitMenuClick() {
        // Exit runs in two steps: dialogHelper's confirm dialog first, then handleButtonClick,
        // which opens either the power dialog or the exit dialog.
        dialogHelper.showConfirmDialog(true, this::triggerExitButton);
    }

    private void triggerExitButton() {
        handleButtonClick(exitButton);
    }

    private void onSettingsMenuClick() {
        // Same gate as the network entry: a confirming action when settings are not open, a direct
        // route when they are.
        if (findFragment(TraditionSettingsFragment.class) == null) {
            dialogHelper.showWithAction(this::triggerSettingsButton);
        } else {
            handleButtonClick(settingsButton);
        }
    }

    private void triggerSettingsButton() {
        handleButtonClick(settingsButton);
    }

    private void triggerAiHelpButton() {
        handleButtonClick(aiHelpButton);
    }

    private void openQuickRotationDialog() {
        dialogHelper.showRotationDialog();
    }

    private void triggerLanguageButton() {
        handleButtonClick(languageButton);
    }

    private void triggerQuickSearch() {
        handleButtonClick(quickSearchButton);
    }

    private void triggerRecommend() {
        handleButtonClick(recommendButton);
    }

    private void openAtmosphereDialog() {
        dialogHelper.showAtmosphereDialog();
    }

    private void triggerSkinButton() {
        handleButtonClick(skinButton);
    }

    private void updateSkinButtonVisibility(List<SkinPackage> packages) {
        // The button stays visible only when the observed list holds more than one package. An
        // empty list or a single package hides it.
        skinButton.setVisibility(packages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initFireAlarm() {
        fireAlarmView = (FireAlarmView) findViewById2(R.id.layout_fire_alarm);
        // Clears the click listener on the alarm layout.
        fireAlarmView.setOnClickListener(null);
    }

    @Override
    public void onShow() {
        super.onShow();

        dialogHelper.hideMenu();
        dialogHelper.setPageVisible(true);
        // Starts the alarm view with 1 while the fire-alarm player is playing and 0 otherwise,
        // after the menu is hidden and the page is marked visible.
        fireAlarmView.start(fireAlarmPlayer.isPlaying() ? 1 : 0);
    }

    @Override
    public void onHide() {
        super.onHide();

        // Stops the alarm view whenever the page hides, after the base handling.
        fireAlarmView.stop();
    }

    public TraditionHomePagerFragment getTraditionHomePager() {
        // Returns null until initPlayer has run.
        return homePagerFragment2;
    }

    /**
     * 按钮统计
     */
    private void handleButtonClick(View view) {
        // Routes by view id. Branches ending in break fall through to reportClick with
        // lastClickedButtonName. Recommend and license return early, so no click is reported for
        // them. Quick search and settings open only when the pager has a fragment manager. The
        // network branch opens system Wi-Fi settings or calls onBooleanAction with false,
        // depending on config.
        switch (view.getId()) {
            case R.id.button_skin:
                lastClickedButtonName = "button_skin";
                showSkinPackageDialog();
                break;
            case R.id.button_quick_search:
                lastClickedButtonName = "button_quick_search";
                if (getTraditionHomePager().getFragmentManager() != null) {
                    lifecycleTracker.openQuickSearch(getTraditionHomePager());
                }
                break;
            case R.id.button_recommend:
                lifecycleTracker.openRecommend((ArrayList) null);
                return;
            case R.id.button_network_status:
                lastClickedButtonName = "button_network_status";
                if (AppConfig.uiConfig.network.statusIconSysWifi) {
                    lifecycleTracker.openWifiSettings(getContext());
                } else {
                    lifecycleTracker.onBooleanAction(getTraditionHomePager(), false);
                }
                break;
            case R.id.button_exit:
                lastClickedButtonName = "button_exit";
                if (AppConfig.uiConfig.isDesktop) {
                    showPowerOffDialog();
                } else {
                    showExitConfirmDialog();
                }
                break;
            case R.id.button_settings:
                lastClickedButtonName = "button_settings";
                if (getTraditionHomePager().getFragmentManager() != null) {
                    lifecycleTracker.openSettings(getTraditionHomePager());
                }
                break;
            case R.id.button_language_setting:
                lastClickedButtonName = "button_language";
                showLanguageDialog();
                break;
            case R.id.button_ai_help:
                lastClickedButtonName = "button_ai_help";
                dialogHelper.showAiLightDialog();
                break;
            case R.id.button_license:
                OpData data = new OpData();
                // The license click is reported through reportEvent with this string as the OpData
                // source instead of through reportClick.
                data.setSrc("\u516c\u5171\u9875");
                reportEvent("click_button", "button_license", data);
                return;
            default:
        }
        mainController.reportClick(lastClickedButtonName);
    }

    private void showPowerOffDialog() {
        // Built fresh on every call. Positive reboots and negative powers off. Cancel is shown and
        // the dialog is cancelable, so dismissing it does neither.
        CommonDialog dialog = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.setting_power_off_hint)
                .setPositiveText(R.string.setting_reboot)
                .setNegativeText(R.string.setting_power_off)
                .setShowCancel(true)
                .setTitleHidden()
                .setSingleLine()
                .setCancelable(true)
                .setClickListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        Timber.d("TraditionMain onUser reboot");
                        systemController.reboot();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        Timber.d("TraditionMain onUser powerOff");
                        systemController.powerOff();
                    }
                })
                .build();
        dialog.show();
    }

    public void showLanguageDialog() {
        // A new dialog is built on each call and given the full language list and the current
        // language for preselection.
        LanguageDialog languageDialog = new LanguageDialog(getContext());
        languageDialog.setListener(this::onLanguageSelected);
        languageDialog.show(languageFeature.getLanguages(), languageFeature.getCurrentLanguage());
    }

    /**
     * Shows a restart toast and stores the language, then restarts the app 3 seconds later on the
     * main thread. A timer error is only logged.
     */
    private void onLanguageSelected(LanguageItem languageItem) {
        ToastUtils.showToast(getContext(), R.string.setting_language_restart);
        languageFeature.setLanguage(languageItem);
        Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::restartApp,
                        (Consumer<Throwable>) TraditionMainFragment::logRestartError);
    }

    private void restartApp(Long value) {
        // Restarts through RestartReceiver with true; the exit confirmation path passes false.
        RestartReceiver.restartApp(application, true);
    }

    private static void logRestartError(Throwable throwable) {
        Timber.e(throwable, "restart timer error.");
    }

    private void showExitConfirmDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.ott_dialog_confirm)
                    .setMessage(R.string.confirm_exit_app)
                    .setCancelable(true)
                    .setOnConfirm(this::onExitConfirmed)
                    .build();
        }
        exitDialog.show();
    }

    private void onExitConfirmed(Dialog dialog) {
        // Confirming exit calls RestartReceiver.restartApp with false.
        RestartReceiver.restartApp(getContext(), false);
    }

    private void showSkinPackageDialog() {
        Timber.d("ServerMain showSkinPackageDialog");

        // Disco mode blocks skin changes with a toast before any dialog work.
        if (mainController.isDiscoMode()) {
            ToastUtils.showToast(application, R.string.disco_mode_forbid_change_skin_tip);
            return;
        }

        if (skinPackageDialog == null) {
            skinPackageDialog = new SkinPackageDialog(getActivity());
            skinPackageDialog.setListener(new SkinPackageDialog.SkinSelectListener() {

                @Override
                public void onSkinPackageSelected(SkinPackage sp) {
                    // Shows a progress message, then asks the skin manager to switch. Both success
                    // and failure hide the progress again through runWhenReady.
                    dialogHelper.showProgressMessage(R.string.skin_loading);
                    skinManager.selectSkin(sp, new SkinPackageManager.SkinSwitchListener() {
                        @Override
                        public void onSwitched(SkinPackage skinPackage) {
                            Timber.d("skinPackageDialog select skin success");
                            runWhenReady(() -> applySkinPackage(skinPackage));
                        }

                        private void applySkinPackage(SkinPackage skinPackage) {
                            dialogHelper.hideProgress();
                            skinPackageDialog.setSelectedSkin(skinPackage);
                        }

                        @Override
                        public void onError(int code) {
                            Timber.d("skinPackageDialog select skin failed code: %s", code);
                            runWhenReady(() -> showSkinError(code));
                        }

                        private void showSkinError(int code) {
                            dialogHelper.hideProgress();
                            // The error message is looked up by code through the lazily resolved
                            // resolver only at this point.
                            ToastUtils.showToast(application, errorMessageProvider.get().getMessage(code));
                        }
                    });
                }

                @Override
                public void onLoadingChanged(boolean show) {
                    // Mirrors the dialog's loading state onto homeView's skin-loading overlay.
                    if (show) {
                        homeView.showSkinLoading();
                    } else {
                        homeView.hideSkinLoading();
                    }
                }
            });
        }
        // Runs on every call, not only when the dialog is first created, so the dialog always
        // receives a freshly read package list. Load errors are ignored.
        skinManager.getSkinPackages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinPackage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<SkinPackage> result) {
                        showSkinPackages(result);
                    }

                    public void showSkinPackages(List<SkinPackage> packages) {
                        skinPackageDialog.setSkinPackages(packages);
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
    protected int getLayoutId() {
        return R.layout.tradition_main_fragment;
    }


    /**
     * 广播监听
     */
    private void setupBroadcastListener() {
        // Registered once from initData.
        mainController.addBroadcastListener(new BroadcastListener() {
            @Override
            public void onSongChanged(String songName) {
                // On a song change with scoring supported, scoring and pro scoring are turned off
                // and looping is enabled.
                if (AppConfig.DeviceInfo.scoreEnabled) {
                    scoreSettings.setScoreEnabled(false);
                    ScoreConfig.proScoreEnabled = false;
                    homeView.setLoopEnabled(true);
                }
                // The song info is set, then playback is disabled and player and state are
                // refreshed.
                videoHolder.get().setSongInfo(songName);
                homeView.setPlaybackEnabled(false);
                homeView.refreshPlayer();
                homeView.refreshState();
            }

            @Override
            public void onStateChanged(boolean refreshSongs) {
                // Score mode 0 enables plain scoring and mode 1 enables pro scoring. Any other
                // mode leaves both settings untouched.
                switch (scoreSettings.getScoreMode()) {
                    case 0:
                        scoreSettings.setScoreEnabled(true);
                        ScoreConfig.proScoreEnabled = false;
                        break;
                    case 1:
                        scoreSettings.setScoreEnabled(true);
                        ScoreConfig.proScoreEnabled = true;
                        break;
                }

                // Page visibility and playback are restored through runWhenReady, while the cached
                // media refresh below runs immediately when requested.
                runWhenReady(this::onRestored);

                if (refreshSongs) {
                    mainController.refreshCachedMedia();
                }
            }

            private void onRestored() {
                dialogHelper.setPageVisible(false);
                homeView.setPlaybackEnabled(true);
            }
        });
    }

    // 切换到指定tab
    private void onSingerTabClick(int index) {
        // Ignores the call when tabs are missing or empty.
        if (tabLayout == null
                || tabLayout.getTabBeans() == null
                || tabLayout.getTabBeans().size() == 0) {
            return;
        }
        // Selection is deferred through runWhenReady, but the event is posted immediately, so
        // listeners may see EventTabClick before the tab is visibly selected.
        runWhenReady(() -> selectTabInternal(index));
        EventBus.getDefault().post(new EventTabClick(index,
                ((HomeTab) tabLayout.getTabBeans().get(index)).getName()));
    }

    private void selectTabInternal(int index) {
        tabLayout.selectTab(index);
    }

    @Override
    public void onCloseRoom() {
        super.onCloseRoom();

        // After the base closes the room, the first tab is selected and announced.
        onSingerTabClick(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLightCtrlSettingUpdate eventLightCtrlSettingUpdate) {
        if (eventLightCtrlSettingUpdate != null) {
            if (atmosphereButton != null) {
                // The button exists only when light control was enabled in setupButtons. A count
                // of zero hides it.
                atmosphereButton.setVisibility(eventLightCtrlSettingUpdate.getLightCtrlCount() == 0 ? View.GONE : View.VISIBLE);
            }
        }

        if (eventLightCtrlSettingUpdate != null) {
            boolean hasLight = eventLightCtrlSettingUpdate.getLightCtrlCount() != 0;
            // The dialog helper's atmosphere flag follows the same count even when the button was
            // never created.
            dialogHelper.setAtmosphereVisible(hasLight);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventChangeSkin skin) {
        Timber.i("EventChangeSkin");
        // Base handling runs first. The tabs are then rebuilt through setupMenuTabs, which loads
        // templates again.
        super.onMessageEvent(skin);
        if (tabLayout != null) {
            setupMenuTabs();
        }
        if (atmosphereButton != null) {
            // The atmosphere view is typed as a plain View, so its reset call depends on whether
            // it is a button or a menu.
            if (atmosphereButton instanceof OttImageTextButton) {
                ((OttImageTextButton) atmosphereButton).clearText();
            } else if (atmosphereButton instanceof ImageTextMenu) {
                ((ImageTextMenu) atmosphereButton).reset();
            }
        }
        if (aiHelpButton != null) {
            aiHelpButton.reset();
        }
        if (recommendButton != null) {
            recommendButton.clearText();
        }
        if (languageButton != null) {
            languageButton.reset();
        }
        if (settingsButton != null) {
            settingsButton.reset();
        }
        if (exitButton != null) {
            exitButton.reset();
        }
        // Quick search is reset only when it is an ImageTextMenu; other view types are left alone.
        if (quickSearchButton != null && (quickSearchButton instanceof ImageTextMenu)) {
            ((ImageTextMenu) quickSearchButton).reset();
        }
        if (quickRotationButton != null) {
            quickRotationButton.reset();
        }
        if (AppConfig.uiConfig.ui.logo) {
            // The logo is reloaded; loadLogo's time-based signature makes Glide read the file
            // again rather than reuse a cached image.
            loadLogo(homeViewModel.getLogoPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventGoToDisco eventGoToDisco) {
        // Outside tab mode this event is ignored. In tab mode it selects the first tab whose type
        // is DISCO. If none matches, nothing happens.
        if (!AppConfig.isTabMode() || tabLayout == null) {
            return;
        }
        // A negative result means no DISCO tab exists, and the guard below skips the switch.
        int index = tabLayout.indexOfType(TabType.DISCO.getValue());
        if (index >= 0) {
            onSingerTabClick(index);
        }
    }
}
