package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.localserver.MlsService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** The local server's service, injected (AndroidInjection.inject) in its own process. */
@Module
public abstract class ServiceBindingModule {

    @ContributesAndroidInjector
    abstract MlsService bindMlsService();
}
