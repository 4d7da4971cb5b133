/*
 * Hosts the template modules of one home tab. newInstance stores the tab's module beans in the
 * arguments, and createFallbackView builds an empty FrameLayout. initData then hands both to a
 * HomeModuleRenderer, which draws the modules into that layout. The renderer's banner is then
 * driven by full-screen changes from the PlaybackController, by the fragment's own visibility
 * callbacks and by two EventBus events delivered on the main thread. The full-screen listener is
 * added in initData, only after the renderer exists, and removed in onDestroyView.
 */
package com.belbevio.muse.desktop.ui.base.main.home.tpl;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belbevio.muse.desktop.common.event.EventBannerFocused;
import com.belbevio.muse.desktop.common.event.EventBannerUpdate;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.ott.home.HomeModuleRenderer;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTplFragment extends BaseEventFragment {
    private HomeModuleRenderer tplController;
    /**
     * Held in a field so that the same listener instance is both added in initData and removed in
     * onDestroyView.
     */
    private final PlaybackController.FullScreenListener fullScreenListener = this::updateVisibility;
    @Inject
    BannerImageLoader templateRepo;
    @Inject
    HomeAdapter bannerHelper;
    @Inject
    PlaybackController focusSource;
    private HomeViewModel viewModel;
    private FrameLayout container;

    public static HomeTplFragment newInstance(HomeTab tab) {
        HomeTplFragment fragment = new HomeTplFragment();
        Bundle args = new Bundle();
        // The beans travel as a parcelable list under the key "module_beans"; initData renders
        // nothing when this key is absent.
        args.putParcelableArrayList("module_beans", tab.getModuleBeans());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createFallbackView() {
        // Kept in container because initData passes it to the renderer as the parent for module
        // views, so it must be built before initData runs.
        container = new FrameLayout(getContext());
        container.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Both -1 values are MATCH_PARENT, so the container fills its parent in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        container.setLayoutParams(lp);
        return container;
    }

    @Override
    protected int getDefaultTitleResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        viewModel = getViewModel(HomeViewModel.class);
    }

    @Override
    protected void lazyInit() {

    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("module_beans")) {
            // The renderer is created once and reused, so a repeated initData re-renders through
            // the same renderer instead of building a second one.
            if (tplController == null) {
                tplController = new HomeModuleRenderer(_mActivity, bannerHelper, container, viewModel, templateRepo);
            }

            tplController.renderModules(args.getParcelableArrayList("module_beans"));
            focusSource.addFullScreenListener(fullScreenListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        focusSource.removeFullScreenListener(fullScreenListener);
    }

    /**
     * Receives full-screen changes from focusSource. A pause happens only when not focused and
     * isSupportVisible() holds; every other case releases.
     */
    private void updateVisibility(boolean focused) {
        if (!focused && isSupportVisible()) {
            tplController.pauseBanner();
        } else {
            tplController.releaseBanner();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The null check covers calls made before initData has created the renderer;
        // onSupportInvisible and both event handlers guard the same way.
        if (tplController != null) {
            tplController.pauseBanner();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (tplController != null) {
            tplController.releaseBanner();
        }
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBannerFocused event) {
        if (tplController != null) {
            // Forwards the event's focus flag unchanged to the renderer as the banner's
            // visibility.
            tplController.setBannerVisible(event.hasFocused());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBannerUpdate event) {
        if (tplController != null) {
            tplController.startBanner();
        }
    }
}
