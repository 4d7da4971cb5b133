package com.belbevio.muse.desktop.ui.base.main.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.base.main.PageHost;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The base of the settings pages. A settings page builds its rows from its view model, so the
 * steps run data first: initData, then initViews, initEvents and initUi, all once the activity
 * exists. Events posted on the default EventBus reach the page while it is started.
 */
public abstract class SettingFragment extends BaseEventFragment {

    @Inject
    protected PageHost host;
    @Inject
    protected Lazy<PlaybackController> mainController;

    protected Context context;
    /** The page area's offsets for pages that lay out against them. */
    protected MarginHelper marginHelper;

    protected abstract int getLayoutRes();

    protected abstract int getFragmentTitleRes();

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    protected int getDefaultTitleResId() {
        return getFragmentTitleRes();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** The views wait for the data: they are set up in onActivityCreated, after initData. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        marginHelper = new MarginHelper(host);
        marginHelper.refresh();
        initViews();
        initEvents();
        initUi();
    }

    /** Whether the page joins the page path (the router bar); a page embedded in another does not. */
    protected boolean shouldAddToViewRouter() {
        return true;
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return shouldAddToViewRouter();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
    }

    public void initEvents() {
    }

    public void initUi() {
    }

    @Override
    protected void lazyInit() {
    }
}
