package com.belbevio.muse.desktop.ui.base.main;

import android.app.Application;
import android.view.View;

import com.belbevio.muse.desktop.common.bean.RouterPage;
import com.belbevio.muse.desktop.common.data.SingerGroup;
import com.belbevio.muse.desktop.common.data.SingerGroupProvider;
import com.belbevio.muse.desktop.common.view.OttKeyboardView;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.listener.OnSearchListener;
import com.belbevio.muse.desktop.common.view.tab.TabBar;
import com.belbevio.muse.desktop.common.view.tab.TabView;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The chrome the list pages (songs, singers, playlists, rankings, quick search) share on the main
 * screen over the page area (PageHost, whose page path bar is routerView and which tells where
 * the list area starts): the category and area tabs over a song list, the singer filter bar
 * (tabBar) and the search keyboard. A page attaches itself when it shows and sets up the parts it
 * uses; the main screen puts the views in its layout (bindViews). Until then the views exist off
 * screen, so the pages can still set them up.
 */
@Singleton
public class ListPageHost {

    /** Hears a pick on the singer filter bar: the pick's id, its row and its place in the row. */
    public interface OnSelectionListener {
        void onSelected(String id, int classify, int location);
    }

    public RouterView routerView;
    public TabView categoryTab;
    public TabView areaSwitchTab;
    public TabBar tabBar;
    /** The pages the path bar names (the navigator's page stack). */
    public List<RouterPage> routerPages = new ArrayList<>();

    private OttKeyboardView keyboard;
    private final PageHost pageHost;
    private final Lazy<OttMainView> mainView;
    private final PageNavigator navigator;
    private final List<SingerGroup> singerGroups;
    private BaseFragment page;
    private int[] padding = {0, 0, 0, 0};
    private OnSelectionListener selectionListener;
    private List<String> selectedFilters = Collections.emptyList();
    private boolean reloadNeeded;

    @Inject
    public ListPageHost(Application application, PageHost pageHost, Lazy<OttMainView> mainView,
                        PageNavigator navigator, SingerGroupProvider singerGroupProvider) {
        this.pageHost = pageHost;
        this.mainView = mainView;
        this.navigator = navigator;
        this.singerGroups = singerGroupProvider.getSingerGroups();
        routerView = new RouterView(application, null);
        categoryTab = new TabView(application);
        areaSwitchTab = new TabView(application);
        tabBar = new TabBar(application);
        categoryTab.setVisibility(View.GONE);
        areaSwitchTab.setVisibility(View.GONE);
        tabBar.setVisibility(View.GONE);
        tabBar.setOnTabClickListener(this::onTabClick);
    }

    /**
     * The main screen's views for the chrome; null keeps the one already there. The keyboard is
     * the one the main screen's dialog helper shows (OttMainView.bindKeyboard).
     */
    public void bindViews(TabView category, TabView area, TabBar bar, OttKeyboardView keyboardView) {
        if (category != null) {
            categoryTab = category;
        }
        if (area != null) {
            areaSwitchTab = area;
        }
        if (bar != null) {
            tabBar = bar;
            tabBar.setOnTabClickListener(this::onTabClick);
        }
        keyboard = keyboardView;
    }

    /** The page area's path bar once the main screen has bound it, and the pages it names. */
    private void syncRouter() {
        if (pageHost.routerView != null) {
            routerView = pageHost.routerView;
        }
        routerPages = navigator.pageStack;
    }

    /* ---------------- the page ---------------- */

    /** The page now showing in the list area, with the padding it wants around it. */
    public void attach(BaseFragment fragment, int[] padding) {
        if (page != fragment) {
            reloadNeeded = page != null;
        }
        this.page = fragment;
        this.padding = padding == null ? new int[]{0, 0, 0, 0} : padding;
        syncRouter();
        pageHost.applyPadding(fragment, this.padding);
    }

    public void attachPage(BaseFragment fragment, int[] padding) {
        attach(fragment, padding);
    }

    public void bindRouter(BaseFragment fragment, int[] padding) {
        routerView.setHost(fragment);
        attach(fragment, padding);
    }

    /** True once another page used the chrome since this page last showed (its picks are gone). */
    public boolean needReload() {
        boolean needed = reloadNeeded;
        reloadNeeded = false;
        return needed;
    }

    /** Hides the tabs, the filter bar and the keyboard and empties the search, for a new page. */
    public void reset() {
        syncRouter();
        hideHeader();
        areaSwitchTab.setVisibility(View.GONE);
        tabBar.setVisibility(View.GONE);
        resetSearchBar();
    }

    public void resetTopBar() {
        hideHeader();
        areaSwitchTab.setVisibility(View.GONE);
    }

    public void resetBottomBar() {
        tabBar.setVisibility(View.GONE);
    }

    /** The chrome itself: the pages reach it as their controller, top bar or component. */
    public ListPageHost getController() {
        return this;
    }

    public ListPageHost getTopBar() {
        return this;
    }

    public void prepare() {
        reset();
    }

    public void refresh() {
        updateLayout();
    }

    public void updateLayout() {
        if (page != null && page.getView() != null) {
            page.getView().requestLayout();
        }
        routerView.requestLayout();
    }

    /** The path bar shows the page stack as it is now. */
    public void refreshToolbar() {
        routerView.setVisibility(View.VISIBLE);
        pageHost.refreshNavigation();
    }

    /* ---------------- offsets ---------------- */

    public int getLeftOffset() {
        return pageHost.getContentLeft();
    }

    public int getTopOffset() {
        return pageHost.getContentTop();
    }

    /** The song lists stand beside the main screen's keyboard, right of it. */
    public int getListLeftOffset() {
        return keyboard == null ? pageHost.getContentLeft() : keyboard.getRight();
    }

    public int getListTopOffset() {
        return pageHost.getContentTop();
    }

    public int getContentLeft() {
        return pageHost.getContentLeft();
    }

    public int getContentTop() {
        return pageHost.getContentTop();
    }

    public int getLeftMargin() {
        return pageHost.getContentLeft();
    }

    public int getTopMargin() {
        return pageHost.getContentTop();
    }

    /* ---------------- header tabs ---------------- */

    public void showHeader() {
        categoryTab.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        categoryTab.setVisibility(View.GONE);
    }

    public int getHeaderHeight() {
        return categoryTab.getVisibility() == View.VISIBLE ? categoryTab.getHeight() : 0;
    }

    /* ---------------- singer filter bar ---------------- */

    public void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
    }

    public int getTabBarHeight() {
        return tabBar.getVisibility() == View.VISIBLE ? tabBar.getHeight() : 0;
    }

    /** The filter bar lists the singer groups. */
    public void updateTabs() {
        List<Integer> names = new ArrayList<>();
        for (SingerGroup group : singerGroups) {
            names.add(group.nameRes);
        }
        tabBar.setTabs(names);
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    /** The picks the page had (singer types), shown again on the bar. */
    public void setSelectedFilters(List<String> filters) {
        selectedFilters = filters == null ? Collections.emptyList() : new ArrayList<>(filters);
    }

    public void restoreSelection() {
        for (String id : selectedFilters) {
            for (int i = 0; i < singerGroups.size(); i++) {
                if (String.valueOf(singerGroups.get(i).singerType).equals(id)) {
                    tabBar.selectTab(i);
                }
            }
        }
    }

    /** A group was picked: its singer type is the pick's id, in the bar's second row (1). */
    private void onTabClick(int index) {
        if (selectionListener != null && index >= 0 && index < singerGroups.size()) {
            selectionListener.onSelected(String.valueOf(singerGroups.get(index).singerType), 1, index);
        }
    }

    /* ---------------- focus ---------------- */

    public void requestDefaultFocus() {
        routerView.requestFocus();
    }

    /** The breadcrumb got focus: it goes on to the filter bar when one shows. */
    public void onRouterFocused() {
        if (tabBar.getVisibility() == View.VISIBLE) {
            tabBar.requestFocus();
        } else {
            pageHost.onRouterFocused();
        }
    }

    public void refreshFocus() {
        if (keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
            keyboard.clearSearchFocus();
        }
    }

    public void resetFocus() {
        if (page != null && page.getView() != null) {
            page.getView().requestFocus();
        }
    }

    /* ---------------- keyboard ---------------- */

    public void show() {
        showKeyboard();
    }

    /** The main screen's keyboard (bound there) hides. */
    public void hide() {
        mainView.get().hideKeyboard();
    }

    /** The main screen's keyboard shows, empty, on the letter keys. */
    public void showKeyboard() {
        mainView.get().showKeyboard();
    }

    public void showSearchBar() {
        showKeyboard();
    }

    public void showSearchButton() {
        showKeyboard();
    }

    /** The quick search starts on the letter keys with every key on. */
    public void showQuickSearchKeys() {
        if (keyboard != null) {
            keyboard.resetAbcKeyboard();
        }
    }

    /** A page that searches starts with an empty search on the letter keys. */
    public void initKeyboard() {
        resetSearchBar();
        showQuickSearchKeys();
    }

    public void resetSearchBar() {
        if (keyboard != null) {
            keyboard.clearSearch();
        }
    }

    public boolean hasSearchText() {
        return keyboard != null && keyboard.hasSearchText();
    }

    /** The letters that may be typed next (null turns every key off, 36 or more turns all on). */
    public void setKeys(List<String> keys) {
        mainView.get().setKeyboardHistory(keys);
    }

    public void showKeywords(List<String> keys) {
        setKeys(keys);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mainView.get().setKeyboardListener(listener);
    }

    public void setOnKeyInputListener(OnSearchListener listener) {
        setOnSearchListener(listener);
    }

    /* ---------------- click animation ---------------- */

    /** The main screen's fly-to-order animation from the row; the action (the order) runs at its end. */
    public void playClickAnimation(View view, Runnable action) {
        mainView.get().delayedOrder(view, action::run);
    }

    public void playOrderAnimation(View view, Runnable action) {
        playClickAnimation(view, action);
    }

    public void animateClick(View view, Runnable action) {
        playClickAnimation(view, action);
    }
}
