/*
 * Abstract base for playlist pages. When views are set up, it reads an optional drama flag from
 * the arguments. It then initialises a PlaylistPresenter with the subclass's page type and the
 * playlist load and page sizes from AppConfig. Subclasses must supply getPageType; the adapter,
 * feature and host fields are public so subclasses can reach them.
 */
package com.belbevio.muse.desktop.ui.base.main.playlist;

import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import javax.inject.Inject;
import android.os.Bundle;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.playlist.PlaylistPresenter;
import com.belbevio.muse.desktop.R;

public abstract class PlayListFragment extends BaseFragment {

    @SuppressWarnings("unused")
    public PlaylistAdapter playlistAdapter;
    @SuppressWarnings("unused")
    @Inject
    public ListFeature listFeature;
    /** The list chrome: keyboard and page path bar. */
    @Inject
    public ListPageHost mainView;
    public PlaylistPresenter playlistPresenter;

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_playlist;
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
        Bundle bundle = getArguments();
        // True only when the key exists and holds true; a missing bundle or a missing key gives
        // false.
        boolean playlistDrama = bundle != null && bundle.containsKey("playlist_drama") &&
                bundle.getBoolean("playlist_drama");

        // The presenter is fetched and initialised on every initViews call, replacing any earlier
        // reference in the field.
        playlistPresenter = getViewModel(PlaylistPresenter.class);
        playlistPresenter.init(getPageType(),
                AppConfig.ListDimens.PlaylistDimens.loadSize,
                AppConfig.ListDimens.PlaylistDimens.pageSize,
                playlistDrama
        );
    }

    public abstract int getPageType();

    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            // When the base class does not consume back, this fragment pops itself; returning true
            // in both cases reports back as always handled here.
            pop();
        }
        return true;
    }
}
