package com.belbevio.muse.desktop.common.di.module;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belbevio.muse.desktop.viewmodel.DisplayModeManager;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.viewmodel.NetworkTestViewModel;
import com.belbevio.muse.desktop.viewmodel.ServerViewModel;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelKey;

import java.util.Map;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;

/** The factory that getViewModel uses, and the view models it can create; each joins with its page. */
@Module
public abstract class ViewModelModule {

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    @Multibinds
    abstract Map<Class<? extends ViewModel>, ViewModel> viewModels();

    @Binds
    @IntoMap
    @ViewModelKey(ServerViewModel.class)
    abstract ViewModel bindServerViewModel(ServerViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel.class)
    abstract ViewModel bindHomeViewModel(HomeViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(DisplayModeManager.class)
    abstract ViewModel bindDisplayModeManager(DisplayModeManager viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(NetworkTestViewModel.class)
    abstract ViewModel bindNetworkTestViewModel(NetworkTestViewModel viewModel);
}
