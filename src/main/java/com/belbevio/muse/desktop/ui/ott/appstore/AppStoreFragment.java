/*
 * Shows a grid of installable apps and lets the user install, upgrade, open or uninstall them.
 * initViews creates the AppStoreViewModel and starts loading the apps. lazyInit then offsets the
 * backdrop and builds the grid: it registers downloadListener with the view model and observes its
 * app list, which showList hands to PkgAdapter. Taps on a tile go through onItemClick, which
 * compares the listed package with what the device reports in order to choose install, upgrade or
 * open. Download and install events arrive through downloadListener as status codes 0 to 5 that
 * the adapter redraws per tile, and onDestroy removes that listener again.
 */
package com.belbevio.muse.desktop.ui.ott.appstore;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.view.recyclerview.MyRecyclerView;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import com.belbevio.muse.desktop.ui.ott.appstore.listener.AppStoreListener;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.AppStoreViewModel;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import timber.log.Timber;

public class AppStoreFragment extends BaseFragment {
    /**
     * Created in setupList; the tile callbacks, downloadListener and the uninstall result all
     * update tiles through it, so they assume setupList has already run.
     */
    private PkgAdapter appAdapter;
    /**
     * Set in initViews; setupList and onDestroy use it, so initViews must run before either of
     * them.
     */
    private AppStoreViewModel viewModel;

    public static AppStoreFragment newInstance() {
        AppStoreFragment fragment = new AppStoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.appstore_fragment;
    }

    @Override
    protected void initViews() {
        // While isPreloadEnabled returns true, which is always the case here unless a subclass
        // overrides it, the object from videoHolder is paused on entering the store.
        if (isPreloadEnabled()) {
            videoHolder.get().onPause();
        }

        viewModel = getViewModel(AppStoreViewModel.class);
        // Starts the load whose result arrives through getAppList, which setupList observes.
        viewModel.loadApps();
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.appstore;
    }

    @Override
    protected void lazyInit() {
        setupBackground();
        setupList();
    }

    /**
     * All-zero insets, passed to pageHost.applyPadding in onEnter; a subclass can override this to
     * pad the page.
     */
    protected int[] getMargins() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // On each entry the host is reset first. Then the router bar is bound to this fragment,
        // navigation is shown, padding is applied, and navigation is refreshed last.
        pageHost.resetPage();

        setupRouterView();

        pageHost.showNavigation();
        if (isFocusEnabled()) {
            pageHost.applyPadding(this, getMargins());
        }

        pageHost.refreshNavigation();
    }

    @Override
    public boolean onBackPressed() {
        // Both branches return true, so back is always consumed here; if the base class did not
        // handle it, the fragment pops itself.
        if (!super.onBackPressed()) {
            pop();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the addListener call from setupList, so the view model stops calling into this
        // fragment's adapter.
        viewModel.removeListener(downloadListener);
    }

    /**
     * Column count for the GridLayoutManager that setupList builds.
     */
    public int getSpanCount() {
        return 4;
    }

    protected boolean isPreloadEnabled() {
        return true;
    }

    protected boolean isFocusEnabled() {
        return true;
    }

    protected boolean needsTopMargin() {
        return true;
    }

    private void setupBackground() {
        ConstraintLayout backdrop = (ConstraintLayout) findViewById2(R.id.appstore_list_bg);

        // The content offsets are added to the layout's own margins, so the backdrop starts where
        // the list area starts. For example, a left margin of 16 with getContentLeft() of 240
        // becomes 256.
        if (needsTopMargin()) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backdrop.getLayoutParams();
            lp.leftMargin += pageHost.getContentLeft();
            lp.topMargin += pageHost.getContentTop();
            backdrop.setLayoutParams(lp);
        }

        backdrop.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        final MyRecyclerView list = (MyRecyclerView) findViewById2(R.id.appstore_list);
        RecyclerView recyclerView = list.recyclerView;

        recyclerView.setLayoutManager(new GridLayoutManager(application, getSpanCount()));
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // tiles in place without change animations.
        recyclerView.setItemAnimator(null);

        appAdapter = new PkgAdapter(application, ImageLoader.getInstance().getRequests(),
                new PkgAdapter.PkgItemListener() {
                    @Override
                    public void onPkgClick(Pkg pkg) {
                        // Every tile action is ignored while busyGuard.isRoomCloseAllowed()
                        // returns true.
                        if (!busyGuard.isRoomCloseAllowed()) {
                            onItemClick(pkg);
                        }
                    }

                    @Override
                    public void onPkgLongClick(Pkg pkg) {
                        // Long press acts only on installed apps. Uninstallable ones get a confirm
                        // dialog, and the rest get an information dialog.
                        if (!pkg.isInstalled() || busyGuard.isRoomCloseAllowed()) {
                            return;
                        }

                        if (pkg.isUninstallable()) {
                            // 允许卸载
                            showUninstallDialog(pkg);
                        } else {
                            // 不允许卸载
                            showNotUninstallableDialog(pkg);
                        }
                    }

                    @Override
                    public void onPkgRetry(Pkg pkg) {
                        // Retry marks the package as waiting (status 1) and queues a new install.
                        // The tile is redrawn only by a later updateItem call, such as one from
                        // downloadListener.
                        if (!busyGuard.isRoomCloseAllowed()) {
                            // waiting
                            pkg.setStatus(1);
                            viewModel.install(pkg);
                        }
                    }
                });

        recyclerView.setAdapter(appAdapter);

        // Registered here and removed in onDestroy.
        viewModel.addListener(downloadListener);

        // Each new list from the view model replaces the adapter's contents through showList.
        viewModel.getAppList().observe(this, pkgs -> showList(list, pkgs));
    }

    private void showList(MyRecyclerView list, List<Pkg> pkgs) {
        // A null or empty list shows the empty state and clears the adapter with a new list.
        // Otherwise the adapter stores this same list object, so its later updateItem and
        // removeItem calls change that list in place.
        if (pkgs == null || pkgs.size() == 0) {
            list.showEmpty();
            appAdapter.setItems(new ArrayList<>());
        } else {
            list.showContent();
            appAdapter.setItems(pkgs);
        }
    }

    private void onItemClick(Pkg pkg) {
        // The listed package is compared with what the device reports for the same package name.
        // An empty result means the app is not installed, so the user is asked to install it;
        // otherwise needsUpgrade decides between upgrading and opening.
        Pkg localPkg = SystemCommands.getPkgInfo(application, pkg.getPkg());

        if (localPkg.isEmpty()) {
            // 应用未安装，需要安装
            Timber.d("AppStore start install: %s", pkg.getName());
            showInstallDialog(pkg);

        } else {
            if (viewModel.needsUpgrade(pkg, localPkg)) {
                // 应用需要升级
                Timber.d("AppStore start upgrade: %s", pkg.getName());

                // needUpgrade makes the tile's downloading text read as upgrading. Status 1 plus
                // updateItem shows the waiting label at once, and an upgrade starts without any
                // confirm dialog.
                pkg.setNeedUpgrade(true);
                viewModel.install(pkg);
                pkg.setStatus(1);
                appAdapter.updateItem(pkg);

            } else {
                // 应用正常，可以打开
                Timber.d("AppStore open app: %s", pkg.getLaunchActivity());
                viewModel.openApp(pkg);
            }
        }
    }

    private void showInstallDialog(Pkg pkg) {
        // Dialogs need a context, so nothing is shown while the fragment has none.
        if (getContext() == null) {
            return;
        }

        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.appstore_install_confirm, pkg.getName())
                .setCancelable(true)
                .applyStyle()
                .setOnConfirmListener(dialog -> installApp(pkg, dialog))
                .create()
                .show();
    }

    private void installApp(Pkg pkg, Dialog dialog) {
        // Installing starts only here, after the user confirms the dialog.
        viewModel.install(pkg);
    }

    private void showUninstallDialog(Pkg pkg) {
        if (getContext() == null) {
            return;
        }

        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.appstore_uninstall_hint, pkg.getName())
                .setCancelable(true)
                .applyStyle()
                .setOnConfirmListener(dialog -> uninstallApp(pkg, dialog))
                .create()
                .show();
    }

    private void uninstallApp(Pkg pkg, Dialog dialog) {
        // A loading indicator is shown until the uninstall callback returns. Both outcomes move
        // onto the UI thread through runOnUiThread before touching views, and both hide the
        // indicator.
        pageHost.showLoading(R.string.appstore_uninstalling);

        packageInstaller.uninstall(pkg.getPkg(), new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                runOnUiThread(this::uninstallSucceeded);
            }

            @Override
            public void onFailure(int code) {
                runOnUiThread(this::uninstallFailed);
            }

            private void uninstallSucceeded() {
                pageHost.hideLoading();

                ToastUtils.show(application, R.string.appstore_uninstall_success);
                // On success the tile is dropped from the adapter by matching package name.
                appAdapter.removeItem(pkg);
            }

            private void uninstallFailed() {
                pageHost.hideLoading();

                ToastUtils.show(application, R.string.appstore_uninstall_fail);
            }
        });
    }

    private void showNotUninstallableDialog(Pkg pkg) {
        if (getContext() == null) {
            return;
        }

        // No confirm listener is set, so this dialog only informs the user and triggers no action.
        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.appstore_not_uninstallable, pkg.getName())
                .setCancelable(true)
                .hideCancel()
                .applyStyle()
                .create()
                .show();
    }

    /**
     * Turns view model events into tile status codes (0 cancelled, 1 waiting, 2 downloading, 3
     * installing, 4 done, 5 failed), which PkgViewHolder.updateStatus renders. Each handler writes
     * its code onto the received Pkg and passes it to updateItem, which swaps it in by package
     * name.
     */
    private final AppStoreListener downloadListener = new AppStoreListener() {

        @Override
        public void onAppListUpdate(List<Pkg> pkgs) {
            // Only logs; the list itself reaches the grid through the getAppList observer.
            Timber.d("AppStore onAppListUpdate size: %s", pkgs.size());
        }

        @Override
        public void onWaiting(Pkg pkg) {
            Timber.d("AppStore onWaiting: %s", pkg.getName());

            pkg.setStatus(1);
            appAdapter.updateItem(pkg);
        }

        @Override
        public void onDownloading(Pkg pkg) {
            Timber.d("AppStore onDownloading: %s, progress: %s", pkg.getName(), pkg.getProgress());

            pkg.setStatus(2);
            appAdapter.updateItem(pkg);
        }

        @Override
        public void onInstalling(Pkg pkg) {
            Timber.d("AppStore onInstalling: %s", pkg.getName());

            pkg.setStatus(3);
            appAdapter.updateItem(pkg);
        }

        @Override
        public void onSuccess(Pkg pkg) {
            Timber.d("AppStore onSuccess: %s", pkg.getName());

            pkg.setStatus(4);
            appAdapter.updateItem(pkg);
        }

        @Override
        public void onFail(Pkg pkg) {
            Timber.w("AppStore onFail: %s", pkg.getName());

            pkg.setStatus(5);
            appAdapter.updateItem(pkg);
        }

        @Override
        public void onCancel(Pkg pkg) {
            Timber.d("AppStore onCancel: %s", pkg.getName());

            pkg.setStatus(0);
            appAdapter.updateItem(pkg);
        }
    };

    @Inject
    RoomCloseController busyGuard;

    @Inject
    PresentationManager presentationHelper;

    @Inject
    SystemFeature packageInstaller;

    /** The main screen's page area: where the list starts, the page path bar, the loading indicator. */
    @Inject
    PageHost pageHost;

    public void setupRouterView() {
        // Called on every onEnter, so the shared router bar is rebound to this fragment each time
        // the page is entered.
        RouterView router = pageHost.routerView;
        router.setHost(this);
        router.setVisibility(View.VISIBLE);
        router.setOnFocusChangeListener(this::onRouterFocusChange);
    }

    private void onRouterFocusChange(View view, boolean focused) {
        // The page host is told only when the router gains focus, not when it loses it.
        if (focused) {
            pageHost.onRouterFocused();
        }
    }
}
