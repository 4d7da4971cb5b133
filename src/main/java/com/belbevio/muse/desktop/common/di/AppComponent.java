package com.belbevio.muse.desktop.common.di;

import android.app.Application;

import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.common.di.module.ActivityBindingModule;
import com.belbevio.muse.desktop.common.di.module.AppModule;
import com.belbevio.muse.desktop.common.di.module.DatabaseModule;
import com.belbevio.muse.desktop.common.di.module.NetworkModule;
import com.belbevio.muse.desktop.common.di.module.ServiceBindingModule;
import com.belbevio.muse.desktop.common.di.module.ViewModelModule;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * The app's object graph. Dagger writes it as DaggerAppComponent (the generated counterpart of
 * AppComponentImpl and its slices): the singletons the modules provide or that carry an @Inject
 * constructor, the activity and service injectors of ActivityBindingModule and
 * ServiceBindingModule, and through MainActivity's injector the pages of FragmentBindingModule.
 */
@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AppModule.class,
        NetworkModule.class,
        DatabaseModule.class,
        ViewModelModule.class,
        ActivityBindingModule.class,
        ServiceBindingModule.class
})
public interface AppComponent {

    void inject(App app);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
