package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The pages App injects when they attach (every ViewLifecycle page needs its line here, or its
 * injection fails): the launch screen, the main screen and its home page so far; each page joins
 * as it joins the build.
 */
@Module
public abstract class FragmentBindingModule {

    @ContributesAndroidInjector
    abstract OttLaunchFragment bindOttLaunchFragment();

    @ContributesAndroidInjector
    abstract OttMainFragment bindOttMainFragment();

    @ContributesAndroidInjector
    abstract OttHomePagerFragment bindOttHomePagerFragment();

    @ContributesAndroidInjector
    abstract TvDisplayModeFragment bindTvDisplayModeFragment();

    @ContributesAndroidInjector
    abstract OttNetworkTestFragment bindOttNetworkTestFragment();
}
