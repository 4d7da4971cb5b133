package com.belbevio.muse.desktop.ui.base.main.rank;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDeleteSongSuccess;
import com.belbevio.muse.desktop.common.event.EventDownloadSongSuccess;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;
import com.belbevio.muse.desktop.viewmodel.rank.RankViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

/**
 * Base of the ranking pages: the rankings and the songs of the one picked. The style's page lays
 * them out; a song downloaded or deleted meanwhile is redrawn in place (onSongStateChanged).
 */
public abstract class RankFragment extends BaseEventFragment {

    @Inject
    public ListFeature viewPools;
    /** The list chrome: page path bar and its pages. */
    @Inject
    public ListPageHost uiHelper;
    public RankViewModel rankViewModel;
    public RankAdapter rankAdapter;
    public SongListAdapter songListAdapter;

    /** Which ranking page this is (1 the OTT one). */
    public abstract int getPageType();

    /** The song at position (-1 when unknown) changed; the page redraws its row. */
    public abstract void onSongStateChanged(int position, Song song);

    @Override
    public void initViews() {
        rankViewModel = getViewModel(RankViewModel.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public void lazyInit() {
    }

    /** The page's views are going: the chrome it changed is put back for the next page. */
    public void onReleaseResources() {
    }

    @Override
    public void onDestroyView() {
        onReleaseResources();
        super.onDestroyView();
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_rank;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteSongSuccess event) {
        onSongStateChanged(event.getIndex(), event.getSong());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDownloadSongSuccess event) {
        onSongStateChanged(-1, event.getSong());
    }
}
