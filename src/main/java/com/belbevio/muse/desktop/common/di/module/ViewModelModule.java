/*
 * Binds ViewModelFactory as the graph's ViewModelProvider.Factory and builds a map keyed by view
 * model class, with one entry per @IntoMap method. Each entry's value comes from whatever binding
 * the graph has for that class, and a class without a method here is absent from the map. Dagger
 * rejects two entries with the same key when it compiles the graph.
 */
package com.belbevio.muse.desktop.common.di.module;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belbevio.muse.desktop.viewmodel.ActivateViewModel;
import com.belbevio.muse.desktop.viewmodel.AppStoreViewModel;
import com.belbevio.muse.desktop.viewmodel.DiagnosticViewModel;
import com.belbevio.muse.desktop.viewmodel.DisplayModeManager;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.viewmodel.MainViewModel;
import com.belbevio.muse.desktop.viewmodel.MarqueeStore;
import com.belbevio.muse.desktop.viewmodel.NetworkTestViewModel;
import com.belbevio.muse.desktop.viewmodel.OttSettingManager;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.viewmodel.ServerViewModel;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.muse.desktop.viewmodel.SongListViewModel;
import com.belbevio.muse.desktop.viewmodel.SongRecommendViewModel;
import com.belbevio.muse.desktop.viewmodel.UdiskViewModel;
import com.belbevio.muse.desktop.viewmodel.VipExperienceViewModel;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelKey;
import com.belbevio.muse.desktop.viewmodel.playlist.PlaylistPresenter;
import com.belbevio.muse.desktop.viewmodel.rank.RankViewModel;
import com.belbevio.muse.desktop.viewmodel.search.SearchViewModel;
import com.belbevio.muse.desktop.viewmodel.singer.SingerPresenter;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;

import java.util.Map;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;

/** The factory that getViewModel uses, and the view models it can create; each joins with its page. */
@Module
public abstract class ViewModelModule {

    /**
     * Any request for ViewModelProvider.Factory receives ViewModelFactory; this binding adds no
     * scope of its own.
     */
    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    /**
     * Declares the map so it can be injected even with no entries; the methods below fill it.
     */
    @Multibinds
    abstract Map<Class<? extends ViewModel>, ViewModel> viewModels();

    /**
     * The key must name the same class as the parameter. Dagger does not compare them, and a
     * mismatch would file the instance under the wrong class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ServerViewModel.class)
    abstract ViewModel bindServerViewModel(ServerViewModel viewModel);

    /**
     * Out of name order together with its neighbours; map order does not affect lookup by key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel.class)
    abstract ViewModel bindHomeViewModel(HomeViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(DisplayModeManager.class)
    abstract ViewModel bindDisplayModeManager(DisplayModeManager viewModel);

    /**
     * Last of the four unsorted entries.
     */
    @Binds
    @IntoMap
    @ViewModelKey(NetworkTestViewModel.class)
    abstract ViewModel bindNetworkTestViewModel(NetworkTestViewModel viewModel);

    /**
     * Entries from here on follow name order.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ActivateViewModel.class)
    abstract ViewModel bindActivateViewModel(ActivateViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(AppStoreViewModel.class)
    abstract ViewModel bindAppStoreViewModel(AppStoreViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(DiagnosticViewModel.class)
    abstract ViewModel bindDiagnosticViewModel(DiagnosticViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(LicenseViewModel.class)
    abstract ViewModel bindLicenseViewModel(LicenseViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel.class)
    abstract ViewModel bindMainViewModel(MainViewModel viewModel);

    /**
     * Like DisplayModeManager, a ViewModel despite its name.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MarqueeStore.class)
    abstract ViewModel bindMarqueeStore(MarqueeStore viewModel);

    /**
     * Also a ViewModel by type, whatever its name says.
     */
    @Binds
    @IntoMap
    @ViewModelKey(OttSettingManager.class)
    abstract ViewModel bindOttSettingManager(OttSettingManager viewModel);

    /**
     * From viewmodel.playlist; the key is the class itself, whatever its package.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PlaylistPresenter.class)
    abstract ViewModel bindPlaylistPresenter(PlaylistPresenter viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(RankViewModel.class)
    abstract ViewModel bindRankViewModel(RankViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(RoomViewModel.class)
    abstract ViewModel bindRoomViewModel(RoomViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SearchViewModel.class)
    abstract ViewModel bindSearchViewModel(SearchViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SettingViewModel.class)
    abstract ViewModel bindSettingViewModel(SettingViewModel viewModel);

    /**
     * From viewmodel.singer; a presenter by name, a ViewModel by type.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SingerPresenter.class)
    abstract ViewModel bindSingerPresenter(SingerPresenter viewModel);

    /**
     * A distinct key from SongListViewModel, so both can sit in the map at once.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SongListPresenter.class)
    abstract ViewModel bindSongListPresenter(SongListPresenter viewModel);

    /**
     * From viewmodel itself, unlike SongListPresenter in viewmodel.songlist.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SongListViewModel.class)
    abstract ViewModel bindSongListViewModel(SongListViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SongRecommendViewModel.class)
    abstract ViewModel bindSongRecommendViewModel(SongRecommendViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(UdiskViewModel.class)
    abstract ViewModel bindUdiskViewModel(UdiskViewModel viewModel);

    /**
     * Last entry; a new view model needs a method like this, or it is missing from the map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(VipExperienceViewModel.class)
    abstract ViewModel bindVipExperienceViewModel(VipExperienceViewModel viewModel);
}
