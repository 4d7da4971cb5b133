package com.belbevio.muse.desktop.ui.tradition.home;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

/**
 * Home pager fragment for tradition mode.
 * Fills the root layout with a banner container.
 */
public class TraditionHomePagerFragment extends OttHomePagerFragment {

    /**
     * Creates a new instance of TraditionHomePagerFragment
     * @return new TraditionHomePagerFragment instance
     */
    public static TraditionHomePagerFragment newInstance() {
        TraditionHomePagerFragment fragment = new TraditionHomePagerFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Initializes the fragment's data and UI components
     */
    @Override
    public void initData() {
        // A single banner container fills the whole root, and refreshBanner is called here with
        // true.
        initKeyControl();
        bannerContainer = new FrameLayout(getContext());
        ConstraintLayout.LayoutParams bannerContainerParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(bannerContainer, bannerContainerParams);
        refreshBanner(true, bannerContainer);
    }

    /**
     * Gets the layout resource ID for the fragment
     * @return layout resource ID
     */
    @Override
    protected int getLayoutId() {
        // Returns 0; initData adds the content to rootLayout in code.
        return 0;
    }

    /**
     * These overrides are no-ops. The base class's order count, pager-shown, logo and event
     * registration work does not run for this page or for subclasses that do not override them
     * again.
     */
    @Override
    public void refreshOrderCount() {

    }

    @Override
    public void onPagerShown() {

    }

    @Override
    public void refreshLogo() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {

    }

    /**
     * Handles skin change events
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventChangeSkin event) {
        // This only logs. KtvTraditionHomePagerFragment overrides it to rebuild its views.
        Timber.i("EventChangeSkin");
    }
}
