/*
 * Builds the tradition home screen in code on rootLayout. It always adds a pager of tab pages; in
 * horizontal layout it also adds a quick search box, an AI help button, a tab strip, an optional
 * rotation button and a banner taken from the first tab's banner module. Tab clicks pass a
 * leave-mode check and then reach addRotationButton, which opens the market, asks before the
 * settings tab, or selects the tab and posts EventTabClick. The handler of that event moves the
 * pager, so the strip and pager stay in step through EventBus. Skin change events rebuild tabs,
 * banner and pager, and visibility changes pause or resume banner autoplay.
 */
package com.belbevio.muse.desktop.ui.tradition.home;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventBannerFocused;
import com.belbevio.muse.desktop.common.event.EventBannerUpdate;
import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.common.event.EventGoToDisco;
import com.belbevio.muse.desktop.common.event.EventTabClick;
import com.belbevio.muse.desktop.common.view.NoScrollViewPager;
import com.belbevio.muse.desktop.common.view.QuickSearchView;
import com.belbevio.muse.desktop.common.view.button.OttImageTextButton;
import com.belbevio.muse.desktop.common.view.menu.MenuTabLayout;
import com.belbevio.muse.desktop.feature.market.MarketManager;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.template.type.ModuleType;
import com.belbevio.muse.desktop.feature.template.types.TabType;
import com.belbevio.muse.desktop.feature.template.bean.HomeModuleBean;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.home.HomeBannerModule;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatFrameLayout;
import timber.log.Timber;

/**
 * Main home page fragment for KTV/Tradition mode
 * Manages tab navigation, banner, and various UI controls
 */
public class KtvTraditionHomePagerFragment extends TraditionHomePagerFragment {

  /**
   * Created in addFocusView and replaced by a new instance on every skin change. Its pages come
   * from sectionsAdapter.
   */
  protected NoScrollViewPager viewPager;
  private TabPagerAdapter sectionsAdapter;
  /**
   * Position of the first MARKET tab in the strip. It is -1 when no tab matches or the strip was
   * never built, and onSupportVisible does nothing to the strip in that case.
   */
  private int marketTabIndex = -1;

  @Inject
  MarketManager marketNavigator;
  @Inject
  BannerImageLoader templateManager;
  @Inject
  HomeAdapter bannerHelper;

  /**
   * These views are created only in horizontal layout and stay null otherwise, which is why the
   * handlers below check them before use.
   */
  private MenuTabLayout tabLayout;
  private OttImageTextButton rotationButton2;
  private SkinCompatFrameLayout bannerView = null;
  private QuickSearchView searchView;
  private OttImageTextButton aiHelpButton;
  /**
   * Exists only when the first tab holds a BANNER module. It drives banner autoplay, highlight and
   * refresh.
   */
  private HomeBannerModule bannerController2;

  public static KtvTraditionHomePagerFragment newInstance() {
    KtvTraditionHomePagerFragment fragment = new KtvTraditionHomePagerFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    
    // The market flag is checked again each time the page becomes visible, so the market tab
    // appears or disappears without rebuilding the strip.
    if (null != tabLayout && marketTabIndex != -1) {
      if (homeViewModel.isMarketEnabled()) {
        tabLayout.showTab(marketTabIndex);
        Timber.d("onSupportVisible showMarket index %s", marketTabIndex);
      } else {
        Timber.d("onSupportVisible hideMarket index %s", marketTabIndex);
        tabLayout.hideTab(marketTabIndex);
      }
    }

    // Autoplay runs only while this page is visible; onSupportInvisible pauses it again.
    if (null != bannerController2) {
      bannerController2.resumeAutoPlay();
    }
  }

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();

    if (null != bannerController2) {
      bannerController2.pauseAutoPlay();
    }
  }

  @Override
  public void onCloseRoom() {
    super.onCloseRoom();

    if (null != tabLayout) {
      // Deferred with post. addTestModeHint then runs the tab 0 path of addRotationButton without
      // the leave-mode check.
      post(this::addTestModeHint);
    }
  }

  private void addTestModeHint() {
    addRotationButton(0);
  }

  @Override
  public void initData() {
    // Order matters. The pager is created first because hasFocusView, at the end, installs its
    // adapter. The search view gets its generated id before the AI button and tab strip constrain
    // against it.
    initKeyControl();
    addFocusView();

    if (AppConfig.isHorizontalLayout()) {
      searchView = new QuickSearchView(getContext());
      searchView.setId(View.generateViewId());
      searchView.setText(R.string.quick_search_hint);

      // constraint targets: 0 is the parent
      ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(getContext(), 215f), DensityUtils.dp2px(getContext(), 30f));
      params.topToTop = 0;
      params.startToStart = 0;
      params.leftMargin = DensityUtils.dp2px(getContext(), 20f);
      params.topMargin = DensityUtils.dp2px(getContext(), 303f);
      searchView.setLayoutParams(params);
      rootLayout.addView(searchView);

      aiHelpButton = new OttImageTextButton(getContext());
      ConstraintLayout.LayoutParams aiHelpButtonParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(getContext(), 108f), DensityUtils.dp2px(getContext(), 30f));
      // Top and bottom are both tied to the search view, so the button sits centred on the same
      // row, 20dp from the right edge.
      aiHelpButtonParams.topToTop = searchView.getId();
      aiHelpButtonParams.endToEnd = 0;
      aiHelpButtonParams.bottomToBottom = searchView.getId();
      aiHelpButtonParams.rightMargin = DensityUtils.dp2px(getContext(), 20f);
      aiHelpButton.setPadding(DensityUtils.dp2px(getContext(), 12f), 0, DensityUtils.dp2px(getContext(), 12f), 0);
      aiHelpButton.setBg(R.drawable.ott_bg_button_ai_help_32);
      aiHelpButton.setImage(R.drawable.ic_ctrl_mi);
      aiHelpButton.setText(R.string.button_mi);
      aiHelpButton.setLayoutParams(aiHelpButtonParams);
      rootLayout.addView(aiHelpButton);

      tabLayout = new MenuTabLayout(getContext());
      ConstraintLayout.LayoutParams tabLayoutParams = new ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 36f));
      // The strip hangs 25dp below the search view and spans the width less 20dp on each side.
      tabLayoutParams.topToBottom = searchView.getId();
      tabLayoutParams.startToStart = 0;
      tabLayoutParams.endToEnd = 0;
      tabLayoutParams.leftMargin = DensityUtils.dp2px(application, 20f);
      tabLayoutParams.rightMargin = DensityUtils.dp2px(application, 20f);
      tabLayoutParams.topMargin = DensityUtils.dp2px(application, 25f);
      tabLayout.setLayoutParams(tabLayoutParams);
      tabLayout.setVertical(false);
      rootLayout.addView(tabLayout);

      if (CommonConfig.SHOW_ROTATION_BUTTON) {
        addLogo();
      }

      // Banner setup, tab list with market hiding, and click handlers run only in horizontal
      // layout. isCompactLayout needs tabLayout, which is created only in this block.
      getBottomMargin();
      isCompactLayout();
      addAiHelpButton();
    }

    // Runs in every layout, so the pager always gets its adapter even when there is no tab strip.
    hasFocusView();
  }

  private void addLogo() {
      rotationButton2 = new OttImageTextButton(getContext());
      ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(getContext(), 108f), DensityUtils.dp2px(getContext(), 30f));
      constraintLayoutParams.endToEnd = 0;
      constraintLayoutParams.bottomToBottom = 0;
      constraintLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 12f);
      // Anchored to the bottom right corner of rootLayout, 12dp from the right and 102dp above the
      // bottom.
      constraintLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 102f);
      rotationButton2.setPadding(DensityUtils.dp2px(getContext(), 12f), 0, DensityUtils.dp2px(getContext(), 12f), 0);
      rotationButton2.setImage(R.drawable.ott_ic_rotation);
      rotationButton2.setBackgroundResource(R.drawable.ott_bg_back_button);
      rotationButton2.setText(R.string.button_quick_rotation);
      rotationButton2.setLayoutParams(constraintLayoutParams);
      rootLayout.addView(rotationButton2);
      // A click opens the rotation dialog through addSongRecommendButton.
      ViewClickUtils.setOnClick(rotationButton2, this::addSongRecommendButton);
  }

  private void addSongRecommendButton() {
    dialogHelper.showRotationDialog();
  }

  private void addFocusView() {
    viewPager = new NoScrollViewPager(getContext());
    viewPager.setId(View.generateViewId());
    // On wide screens the pager fills rootLayout. Otherwise it is 410dp high and starts 397dp from
    // the top.
    if (AppConfig.isWideScreen()) {
      ConstraintLayout.LayoutParams viewPagerParams = new ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
      );
      rootLayout.addView(viewPager, viewPagerParams);
    } else {
      ConstraintLayout.LayoutParams viewPagerParams = new ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 410f)
      );
      viewPagerParams.topToTop = 0;
      viewPagerParams.startToStart = 0;
      viewPagerParams.endToEnd = 0;
      viewPagerParams.topMargin = DensityUtils.dp2px(getContext(), 397f);
      rootLayout.addView(viewPager, viewPagerParams);
    }
  }

  private void getBottomMargin() {
    // Only the first tab's modules are searched, and the break keeps only the first BANNER module.
    // No tabs, or no banner module, leaves bannerView and bannerController2 unchanged.
    List<HomeTab> tabs = homeViewModel.getTabs();
    if (null != tabs && tabs.size() > 0) {
      for (HomeModuleBean module : tabs.get(0).getModules()) {
        if (ModuleType.BANNER == module.getModuleType()) {
          bannerView = new SkinCompatFrameLayout(getContext());
          bannerView.setPadding(2, 2, 2, 2);
          bannerController2 = new HomeBannerModule(application, bannerHelper, bannerView, homeViewModel, templateManager, module);
          // Full-screen changes from the player go to updateBannerVisibility, which pauses the
          // banner in full screen and resumes it afterwards.
          playerControl.addFullScreenListener(this::updateBannerVisibility);
          // Module sizes are halved before dp conversion. For example, a module 1280 wide, 400
          // high and 600 from the top gives a 640dp by 200dp banner placed 300dp below the top.
          int w = DensityUtils.dp2px(getContext(), module.getWidth() * 0.5f);
          int h = DensityUtils.dp2px(getContext(), module.getHeight() * 0.5f);
          ConstraintLayout.LayoutParams bannerViewParams = new ConstraintLayout.LayoutParams(w, h);
          bannerViewParams.startToStart = 0;
          bannerViewParams.topToTop = 0;
          bannerViewParams.endToEnd = 0;
          bannerViewParams.topMargin = DensityUtils.dp2px(getContext(), module.getTop() * 0.5f);
          rootLayout.addView(bannerView, bannerViewParams);
          break;
        }
      }
    }
  }

  private void updateBannerVisibility(final boolean visible) {
    // Autoplay resumes only when visible is false and isSupportVisible() is true. Every other call pauses it.
    if (!visible && isSupportVisible()) {
      bannerController2.resumeAutoPlay();
    } else {
      bannerController2.pauseAutoPlay();
    }
  }

  @Override
  protected int getLayoutId() {
    // No layout resource is given. Every view this screen shows is built in code and added to
    // rootLayout.
    return 0;
  }

  private void isCompactLayout() {
    if (null != tabLayout) {
      tabLayout.setOnTabClickListener(this::onTabClick);

      List<HomeTab> tabs = this.homeViewModel.getTabs();
      tabLayout.setTabs(tabs);
      // The first tab whose type is MARKET wins. If none matches, marketTabIndex is -1 and no
      // tab is hidden for the market.
      marketTabIndex = -1;
      for (int index = 0; index < tabs.size(); index++) {
        if (TextUtils.equals(tabs.get(index).getType(), TabType.MARKET.getValue())) {
            marketTabIndex = index;
              break;
        }
      }
      // Hiding uses the index found above and the market flag at build time. onSupportVisible
      // shows or hides the tab again later.
      if (!this.homeViewModel.isMarketEnabled()) {
        tabLayout.hideTab(marketTabIndex);
      }
    }
  }

  private void onTabClick(int index) {
    // Indices at or beyond the tab count are ignored.
    if (null != tabLayout && tabLayout.getTabBeans().size() > index) {
      // Clicking the current tab in disco mode skips the leave-mode check and goes straight to
      // addRotationButton. Any other click waits for the checkLeaveMode callback, whose dialog
      // argument is not used.
      if (index == tabLayout.getTabIndex() && libraryViewModel.isDiscoMode()) {
        addRotationButton(index);
      } else {
        dialogHelper.checkLeaveMode(dialog -> this.onTabConfirmed(index, dialog));
      }
    }
  }

  private void onTabConfirmed(int newIndex, Dialog d) {
    addRotationButton(newIndex);
  }

  private void addRotationButton(int index) {
    // Reports the click, then takes one of three paths by tab type. The market tab is never
    // selected in the strip; openMarket is called instead.
    HomeTab homeTab = (HomeTab) tabLayout.getTabBeans().get(index);
    final String type = homeTab.getType();

    homeViewModel.reportEvent("click_tab", "tab_" + homeTab.getType());
    if (TabType.MARKET.getValue().equals(type)) {
      marketNavigator.openMarket();
    } else if (index != tabLayout.getTabIndex() && TabType.SETTING.getValue().equals(homeTab.getType())) {
      dialogHelper.showWithAction(() -> selectTabDirect(index));
    } else {
      // 切换
      tabLayout.selectTab(index);
      // The pager does not move here. It moves only when onMessageEvent receives this
      // EventTabClick.
      EventBus.getDefault().post(new EventTabClick(index, ((HomeTab) tabLayout.getTabBeans().get(index)).getName()));
    }
  }

  /**
   * Same steps as the plain switch in addRotationButton, used as the settings dialog callback.
   */
  private void selectTabDirect(int index) {
    tabLayout.selectTab(index);
    EventBus.getDefault().post(new EventTabClick(index, ((HomeTab) tabLayout.getTabBeans().get(index)).getName()));
  }

  private void hasFocusView() {
    List<HomeTab> tabBeans = homeViewModel.getTabs();
    sectionsAdapter = new TabPagerAdapter(getChildFragmentManager(), tabBeans, lifecycleTracker);
    // Up to 5 pages on each side of the current one stay alive, so switching among nearby tabs
    // does not recreate their fragments.
    viewPager.setOffscreenPageLimit(5);
    viewPager.reset();
    viewPager.setAdapter(sectionsAdapter);
    // Starts on tab 0 without animation. The page stack restarts with tab 0's name only when the
    // tab list is not empty.
    viewPager.setCurrentItem(0, false);

    if (!tabBeans.isEmpty()) {
      lifecycleTracker.resetPageStack(tabBeans.get(0).getName());
    }
  }

  private void addAiHelpButton() {
    if (null != searchView) {
      ViewClickUtils.setOnClick(searchView, this::addLanguageButton);
    }
    if (null != aiHelpButton) {
      ViewClickUtils.setOnClick(aiHelpButton, this::addCtrlLayout);
    }

  }

  private void addLanguageButton() {
    lifecycleTracker.openQuickSearch(this);
  }

  private void addCtrlLayout() {
    dialogHelper.showAiLightDialog();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final EventTabClick event) {
    Timber.i("onMessageEvent TabClickEvent %s", event.getTabIndex());

    Runnable onOpened = () -> handleTabClick(event);
    // When isVisible() is false, the switch goes through lifecycleTracker.openPage with the tab name.
    // Otherwise it happens at once and the page stack restarts at that tab.
    if (!isVisible()) {
      lifecycleTracker.openPage(this, onOpened, event.getTabName());
    } else {
      onOpened.run();
      lifecycleTracker.resetPageStack(event.getTabName());
    }
  }

  private void handleTabClick(EventTabClick event) {
    // Delegates to addAtmosphereButton, which moves the pager to the event's index.
    addAtmosphereButton(event.getTabIndex());
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final EventBannerFocused event) {
    // Banner events are ignored when no banner was built.
    if (null != bannerController2) {
      bannerController2.setHighlighted(event.hasFocused());
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final EventBannerUpdate event) {
    if (null != bannerController2) {
      bannerController2.refresh();
    }
  }

  public void addAtmosphereButton(int index) {
    // Moves without animation and has no bounds check of its own; the index comes from
    // EventTabClick.
    viewPager.setCurrentItem(index, false);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final EventChangeSkin event) {
    Timber.i("EventChangeSkin");

    // Rebuild order is tabs, then banner, then the buttons' skins, then the pager. The old banner
    // view is removed before getBottomMargin adds a new one.
    if (null != tabLayout) {
      isCompactLayout();
    }
    if (null != bannerView) {
      rootLayout.removeView(bannerView);
      getBottomMargin();
    }
    if (null != searchView) {
      searchView.refreshSkin();
    }
    if (null != aiHelpButton) {
        aiHelpButton.reset();
    }
    if (null != rotationButton2) {
      rotationButton2.reset();
    }
    // The old pager is emptied and detached, and clearTabs makes the old adapter drop its pages.
    // Only then are a new pager and adapter built from the current tabs.
    viewPager.removeAllViews();
    rootLayout.removeView(viewPager);
    sectionsAdapter.clearTabs();
    addFocusView();
    hasFocusView();
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventGoToDisco event) {
    if (null != tabLayout) {
      // Deferred with post. selectDiscoTab then goes through addRotationButton without the
      // leave-mode check.
      post(this::selectDiscoTab);
    }
  }

  private void selectDiscoTab() {
    // The first tab whose type is DISCO is opened. If none matches, nothing happens.
    int index = tabLayout.indexOfType(TabType.DISCO.getValue());
    if (index >= 0) {
      addRotationButton(index);
    }
  }

  /**
   * Maps each tab to a page fragment by its type. APP_STORE and DISCO get their router-less
   * versions, which turn statistics off. SETTING gets a settings page built from the children of
   * pageConfig's settings tree root, and every other type gets a template page for that tab.
   */
  static public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the list passed in. clearTabs swaps in a new empty list rather than emptying this one.
     */
    private List<HomeTab> tabs;
    private PageNavigator pageConfig;

    TabPagerAdapter(FragmentManager fm, List<HomeTab> tabs, PageNavigator pageConfig) {
      super(fm);
      this.pageConfig = pageConfig;
      this.tabs = tabs;
    }

    public void clearTabs() {
      tabs = new ArrayList<>();
      // Because getItemPosition returns POSITION_NONE, this notification removes every current
      // page, and getCount becomes 0.
      notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
      final HomeTab tab = tabs.get(position);
      Timber.d("SectionsPagerAdapter getItem: %s", tab.getType());
      if (TabType.APP_STORE.getValue().equals(tab.getType())) {
        return TraditionAppStoreFragment.newInstanceWithoutRouter();

      } else if (TabType.SETTING.getValue().equals(tab.getType())) {
        return TraditionSettingsFragment.newInstance2(SettingsPage.PAGE_SETTING, pageConfig.settingsTree.root.children);

      } else if (TabType.DISCO.getValue().equals(tab.getType())) {
        return TraditionDiscoFragment.newInstanceWithoutRouter();
      }

      return HomeTplFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
      return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE: every page is rebuilt on notifyDataSetChanged
      return -2;
    }
  }
}
