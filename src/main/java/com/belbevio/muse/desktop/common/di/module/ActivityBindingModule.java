package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** The activities App injects as they are created; MainActivity's injector also injects its pages. */
@Module
public abstract class ActivityBindingModule {

    @ContributesAndroidInjector(modules = FragmentBindingModule.class)
    abstract MainActivity bindMainActivity();

    @ContributesAndroidInjector
    abstract AgeTestActivity bindAgeTestActivity();
}
