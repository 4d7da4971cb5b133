package com.belbevio.muse.desktop.ui.base.main.quicksearch;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDeleteSongSuccess;
import com.belbevio.muse.desktop.common.event.EventDownloadSongSuccess;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerAdapter;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;
import com.belbevio.muse.desktop.viewmodel.search.SearchViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

/**
 * Base of the quick search pages: singers and songs matching what is typed on the keyboard. The
 * style's page lays the two lists out; a song downloaded or deleted meanwhile is redrawn in place.
 */
public abstract class QuickSearchFragment extends BaseEventFragment {

    @Inject
    public ListFeature listFeature;
    /** The list chrome: keyboard and page path bar. */
    @Inject
    public ListPageHost mainView;
    public SearchViewModel searchPresenter;
    public SingerAdapter singerAdapter;
    public SongListAdapter songAdapter;

    /** Which quick search page this is (1 the OTT one). */
    public abstract int getPageType();

    /** The song at position (-1 when unknown) changed; the page redraws its row. */
    public abstract void updateSongItem(int position, Song song);

    @Override
    public void initViews() {
        searchPresenter = getViewModel(SearchViewModel.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_quick_search;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteSongSuccess event) {
        updateSongItem(event.getIndex(), event.getSong());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDownloadSongSuccess event) {
        updateSongItem(-1, event.getSong());
    }
}
