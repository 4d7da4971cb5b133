/*
 * Abstract base for singer list pages. When views are set up, it initialises a SingerPresenter
 * with the subclass's page type and the singer load and page sizes. It then applies two optional
 * feature flags from the arguments and asks the presenter to load. Back presses that the base
 * class does not take pop this fragment.
 */
package com.belbevio.muse.desktop.ui.base.main.singerlist;

import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import javax.inject.Inject;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.singer.SingerPresenter;
import com.belbevio.muse.desktop.R;

public abstract class SingerListFragment extends BaseFragment {

    @SuppressWarnings("unused")
    public SingerAdapter singerAdapter;
    @SuppressWarnings("unused")
    @Inject
    public ListFeature listFeature;
    /** The list chrome: filter bar and page path bar. */
    @Inject
    public ListPageHost pageHost;
    public SingerPresenter singerPresenter;

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_singer;
    }

    @Override
    public void initData() {
        //no-op
    }

    @Override
    public void lazyInit() {
        //no-op
    }

    @Override
    public void initViews() {
        singerPresenter = getViewModel(SingerPresenter.class);
        singerPresenter.init(getPageType(),
                AppConfig.ListDimens.SingerDimens.loadSize,
                AppConfig.ListDimens.SingerDimens.pageSize);
        // Without an arguments bundle neither setter runs, so the presenter keeps whatever values
        // it already holds.
        if (getArguments() != null) {
            // Only the key's presence counts; its stored value is not read, so a key holding false
            // still enables the feature.
            if (getArguments().containsKey("enable_singer_area_and_type")) {
                singerPresenter.setAreaAndTypeEnabled(true);
            } else {
                singerPresenter.setAreaAndTypeEnabled(false);
            }

            if (getArguments().containsKey("singer_gcw")) {
                singerPresenter.setGcwEnabled(true);
            } else {
                singerPresenter.setGcwEnabled(false);
            }
        }
        // Called after init and both flags, so loading starts with the flags already applied.
        singerPresenter.loadData();
    }

    public abstract int getPageType();

    @Override
    public boolean onBackPressed() {
        // Returns true either way, so back is always reported as handled here.
        if (!super.onBackPressed()) {
            pop();
        }
        return true;
    }
}
