package com.belbevio.muse.desktop.ui.base.main;

import android.view.View;

import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.LoadingDialog;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The main screen's page area as the pages opened over it see it: where the content starts, the
 * page path bar (routerView) with the navigation bar beside it, and the loading indicator. The
 * main screen binds its views once they exist; until then the offsets are 0 and the calls that
 * need a view do nothing.
 */
@Singleton
public class PageHost {

    /** The page path bar; the page that is shown sets itself as its host. */
    public RouterView routerView;

    private final PageNavigator navigator;
    private View content;
    private View navigation;
    private LoadingDialog loadingDialog;

    @Inject
    public PageHost(PageNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * @param content    the area the pages are shown in
     * @param routerView the page path bar
     * @param navigation the navigation bar (may be null where the style has none)
     */
    public void bind(View content, RouterView routerView, View navigation) {
        if (this.content != content) {
            loadingDialog = null;
        }
        this.content = content;
        this.routerView = routerView;
        this.navigation = navigation;
    }

    public int getContentLeft() {
        return content == null ? 0 : content.getLeft();
    }

    public int getContentTop() {
        return content == null ? 0 : content.getTop();
    }

    /** Focus that reaches the page path bar goes on to the navigation bar. */
    public void onRouterFocused() {
        if (navigation != null && navigation.getVisibility() == View.VISIBLE) {
            navigation.requestFocus();
        }
    }

    /** A page comes in: the previous page's loading indicator goes and the path bar waits for it. */
    public void resetPage() {
        hideLoading();
        if (routerView != null) {
            routerView.setVisibility(View.GONE);
        }
    }

    public void showNavigation() {
        if (navigation != null) {
            navigation.setVisibility(View.VISIBLE);
        }
    }

    /** Pads the page's view: left, top, right, bottom in pixels. */
    public void applyPadding(BaseFragment page, int[] padding) {
        View view = page.getView();
        if (view != null && padding != null && padding.length >= 4) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    /** The path bar shows the navigator's page stack as it is now. */
    public void refreshNavigation() {
        if (routerView != null) {
            routerView.setPages(navigator.pageStack);
        }
    }

    public void showLoading(int messageRes) {
        if (content == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(content.getContext());
        }
        loadingDialog.show();
        loadingDialog.setMessageRes(messageRes);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
