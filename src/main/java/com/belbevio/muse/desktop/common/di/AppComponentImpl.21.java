/*
 * Wires dependencies into an Android service and several fragments by passing values from the
 * component's providers to static members-injector helpers. The outer component keeps one Provider
 * per dependency in instance fields. Its non-static inner subcomponent classes read those fields
 * directly every time they inject, so the component instance is their shared state. For the two
 * home pager fragments, a builder is first seeded with the fragment, build() checks that seed and
 * creates the subcomponent, and inject() then sets the fragment's members in a fixed sequence.
 * Values arrive either at once through get() or deferred through DoubleCheck.lazy, which calls its
 * provider once on first use and caches the result.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.ui.base.BaseFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.base.main.BaseMainFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragmentMembersInjector;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.localserver.MlsServiceMembersInjector;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each subcomponent below is a non-static inner class, so an instance of it is tied to one
 * AppComponentImpl and reads that instance's provider fields at the moment it injects, not when it
 * is created.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Provider fields are either read with get() or wrapped with DoubleCheck.lazy while an inject
     * call runs. A field that is still null at that point makes the injecting call fail, not the
     * creation of the component.
     */
    private Provider<com.belbevio.muse.desktop.feature.library.core.LibraryFeature> beFeatureProvider;

    private Provider<com.belbevio.muse.desktop.feature.storage.StorageFeature> bcFeatureProvider;

    private Provider<com.belbevio.muse.desktop.feature.profile.ProfileProvider> aaProvider;

    private Provider<com.belbevio.muse.desktop.feature.library.adapter.LibraryAdapter> beAdapterProvider;

    private Provider<com.belbevio.muse.desktop.feature.account.AccountFeature> accountFeature;

    private Provider<com.belbevio.muse.desktop.ui.video.VideoPlayerController> videoPlayerProvider2;

    private Provider<com.belbevio.muse.desktop.feature.auth.AuthRepository> authRepository;

    private Provider<com.belbevio.muse.desktop.ui.base.helper.FragmentHelper> baseFragmentHelper;

    private Provider<com.belbevio.muse.desktop.ui.base.navigation.Navigator> baseNavigator;

    /**
     * Held directly rather than as a Provider, so every injection and every TemplatePresenter
     * created below receives this one Application object.
     */
    private Application application;

    private Provider<com.belbevio.muse.desktop.feature.tradition.TraditionFeature> azFeature;

    private Provider<com.belbevio.muse.desktop.feature.promotion.PromotionProvider> adProvider;

    private Provider<com.belbevio.muse.desktop.repository.AppSettings> appSettingsProvider;

    private Provider<com.belbevio.muse.desktop.feature.user.AccountManager> accountManager;

    private Provider<com.belbevio.muse.desktop.feature.accountinfo.AccountProvider> accountProvider2;

    private Provider<com.belbevio.muse.desktop.common.app.CommonManager> commonProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionActivityModule.TraditionActivitySubcomponent.Builder> ageTestBuilderProvider;

    private Provider<com.belbevio.muse.desktop.config.viewmodel.ViewModelFactory> viewModelFactoryProvider;

    private Provider<com.belbevio.muse.desktop.data.SettingsStore> settingsProvider2;

    private com.belbevio.muse.desktop.config.AppConfig appConfig;

    private Provider<com.belbevio.muse.desktop.common.di.module.MainActivityModule.MainActivitySubcomponent.Builder> ageTestBuilderProvider2;

    private Provider<com.belbevio.muse.desktop.db.AppDatabase> databaseProvider;

    private Provider<com.belbevio.muse.desktop.feature.content.ContentManager> contentProvider;

    private Provider<com.belbevio.muse.desktop.network.http.HttpClient> httpClient;

    private Provider<com.belbevio.muse.desktop.feature.system.SystemManager> systemProvider;

    private Provider<com.belbevio.muse.desktop.feature.template.TemplateFeature> templateFeatureProvider;

    private Provider<com.belbevio.muse.desktop.db.dao.DatabaseAccess> databaseProvider2;

    /**
     * Subcomponent for MlsService. It holds no state of its own and reads both of its providers
     * from the enclosing component when inject runs.
     */
    private final class MlsServiceInjector implements com.belbevio.muse.desktop.common.di.module.MlsServiceModule.MlsServiceSubcomponent {
        private MlsServiceInjector(ComponentModule mlsServiceSubcomponentBuilder) {
        }

        @Override
        public void inject(MlsService instance) {
            // The returned instance is discarded here; the object passed in is changed in place.
            injectMlsService(instance);
        }

        /**
         * Returns the same instance it received, after setting both members on it.
         */
        private MlsService injectMlsService(MlsService instance) {
            // Both members are handed over as Lazy wrappers, so neither provider is called during
            // injection. Each provider is asked once, on the service's first get() of that Lazy,
            // and later get() calls return the cached object.
            MlsServiceMembersInjector.injectStorageFeature(instance, DoubleCheck.lazy(bcFeatureProvider));
            MlsServiceMembersInjector.injectProvider(instance, DoubleCheck.lazy(mProvider));
            return instance;
        }
    }

    /**
     * Activity-level subcomponent whose nested fragment subcomponents can read both the outer
     * component's providers and this class's fields.
     */
    private final class FragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.TraditionActivityModule.TraditionActivitySubcomponent {
        private Provider<com.belbevio.muse.desktop.common.di.module.MainFragmentModule.MainFragmentSubcomponent.Builder> mainBuilder;

        private Provider<com.belbevio.muse.desktop.common.di.module.BnFragmentModule.BnFragmentSubcomponent.Builder> bnBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.CbFragmentModule.CbFragmentSubcomponent.Builder> cbBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.AccountPageFragmentModule.AccountPageFragmentSubcomponent.Builder> accountPageBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.CommentFragmentModule.CommentFragmentSubcomponent.Builder> commentBuilder;

        private Provider<com.belbevio.muse.desktop.common.di.module.BaFragmentModule.BaFragmentSubcomponent.Builder> baBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.BgFragmentModule.BgFragmentSubcomponent.Builder> bgBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.BdFragmentModule.BdFragmentSubcomponent.Builder> bdBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.BeFragmentModule.BeFragmentSubcomponent.Builder> beBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.AzFragmentModule.AzFragmentSubcomponent.Builder> azBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.HomeTplFragmentModule.HomeTplFragmentSubcomponent.Builder> homeTplFragmentInjector;

        private Provider<com.belbevio.muse.desktop.common.di.module.AeFragmentModule.AeFragmentSubcomponent.Builder> aeBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.AjFragmentModule.AjFragmentSubcomponent.Builder> ajBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.AkFragmentModule.AkFragmentSubcomponent.Builder> akBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.ArFragmentModule.ArFragmentSubcomponent.Builder> arBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.AfFragmentModule.AfFragmentSubcomponent.Builder> afBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.NoNetworkDialogFragmentModule.NoNetworkDialogFragmentSubcomponent.Builder> noNetworkDialogFragmentInjector;

        private Provider<com.belbevio.muse.desktop.common.di.module.ByFragmentModule.ByFragmentSubcomponent.Builder> byBuilderProvider;

        private Provider<com.belbevio.muse.desktop.common.di.module.BxFragmentModule.BxFragmentSubcomponent.Builder> bxBuilderProvider;

        /**
         * Injects TraditionMainFragment through four members-injector classes in turn:
         * BaseFragment, then BaseMainFragment, then OttMainFragment, then TraditionMainFragment.
         */
        private final class TraditionMainFragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.TraditionMainFragmentModule.TraditionMainFragmentSubcomponent {
            private TraditionMainFragmentSubcomponentImpl(TraditionMainBuilder traditionMainBuilder) {
            }

            @Override
            public void inject(TraditionMainFragment instance) {
                injectTraditionMainFragment(instance);
            }

            private TraditionMainFragment injectTraditionMainFragment(TraditionMainFragment instance) {
                // Each inject overload is chosen by the compile-time type of its second argument.
                // The type a provider returns therefore decides which member is set. Changing that
                // type can move the call to another overload or stop it compiling.
                BaseFragmentMembersInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.inject(instance, application);
                // The video player is passed lazily here and eagerly later through
                // BaseMainFragmentMembersInjector. Whether both reach the same object depends on
                // how videoPlayerProvider2 is scoped.
                BaseFragmentMembersInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.inject(instance, baseNavigator.get());
                BaseFragmentMembersInjector.inject(instance, baseFragmentHelper.get());
                // From here on most values are resolved eagerly: each get() runs during inject, so
                // an exception thrown inside a provider surfaces from inject rather than later
                // inside the fragment.
                BaseMainFragmentMembersInjector.inject(instance, adCFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, jFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, appConfigRepo.get());
                BaseMainFragmentMembersInjector.inject(instance, settingsRepository.get());
                BaseMainFragmentMembersInjector.inject(instance, accountFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, appSettingsProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, videoPlayerProvider2.get());
                BaseMainFragmentMembersInjector.inject(instance, settingsManager.get());
                BaseMainFragmentMembersInjector.inject(instance, beAdapterProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, beFeatureProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, abCoreFeature.get());
                // One of the few values deferred with DoubleCheck.lazy; it is only built when the
                // fragment first calls get() on the Lazy it receives.
                BaseMainFragmentMembersInjector.inject(instance, DoubleCheck.lazy(networkClient));
                BaseMainFragmentMembersInjector.inject(instance, aaProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, asFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, adProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, systemProvider.get());
                BaseMainFragmentMembersInjector.inject(instance, ajBFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, qFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, jGroupFeature.get());
                BaseMainFragmentMembersInjector.inject(instance, appDataProvider.get());
                // Start of the OttMainFragment group. Several providers already used for
                // BaseMainFragment are asked again below, for example settingsRepository,
                // systemProvider, asFeature, beAdapterProvider and appSettingsProvider. Every
                // get() is a separate request, so two injectors can receive different objects
                // unless the provider caches.
                OttMainFragmentMembersInjector.inject(instance, bbFeature.get());
                OttMainFragmentMembersInjector.inject(instance, DoubleCheck.lazy(accountProvider));
                OttMainFragmentMembersInjector.inject(instance, aiFeature.get());
                OttMainFragmentMembersInjector.inject(instance, appStateProvider.get());
                // Uses the named injectContentManager method instead of an inject overload, and
                // passes a Lazy, so no ContentManager is created until the fragment uses it.
                OttMainFragmentMembersInjector.injectContentManager(instance, DoubleCheck.lazy(contentProvider));
                OttMainFragmentMembersInjector.inject(instance, accountProvider2.get());
                OttMainFragmentMembersInjector.inject(instance, settingsRepository.get());
                OttMainFragmentMembersInjector.inject(instance, systemProvider.get());
                OttMainFragmentMembersInjector.inject(instance, videoPlayerProvider.get());
                OttMainFragmentMembersInjector.inject(instance, cacheFeature.get());
                OttMainFragmentMembersInjector.inject(instance, cFFeature.get());
                OttMainFragmentMembersInjector.inject(instance, auCFeature.get());
                OttMainFragmentMembersInjector.inject(instance, asFeature.get());
                // Like the ContentManager above, the account session is injected lazily through a
                // named method, and its provider runs only on first get().
                OttMainFragmentMembersInjector.injectAccountSession(instance, DoubleCheck.lazy(accountSession));
                OttMainFragmentMembersInjector.inject(instance, feedbackRepo.get());
                OttMainFragmentMembersInjector.inject(instance, auFeature.get());
                OttMainFragmentMembersInjector.inject(instance, databaseProvider.get());
                OttMainFragmentMembersInjector.inject(instance, beAdapterProvider.get());
                OttMainFragmentMembersInjector.inject(instance, aoFeature.get());
                OttMainFragmentMembersInjector.inject(instance, aFeature.get());
                OttMainFragmentMembersInjector.inject(instance, alFeature.get());
                OttMainFragmentMembersInjector.inject(instance, ajDFeature.get());
                OttMainFragmentMembersInjector.inject(instance, abFeature.get());
                OttMainFragmentMembersInjector.inject(instance, analyticsProvider.get());
                OttMainFragmentMembersInjector.inject(instance, asAltFeature.get());
                OttMainFragmentMembersInjector.inject(instance, appSettingsProvider.get());
                // The members specific to TraditionMainFragment are set last, after all the other
                // injector groups have run.
                TraditionMainFragmentMembersInjector.inject(instance, accountManager.get());
                TraditionMainFragmentMembersInjector.inject(instance, azFeature.get());
                return instance;
            }
        }

        /**
         * Subcomponent for TraditionHomePagerFragment, created by
         * TraditionHomeFragmentSubcomponentBuilder below.
         */
        private final class TraditionHomeFragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.TraditionHomePagerFragmentModule.TraditionHomePagerFragmentSubcomponent {
            private TraditionHomeFragmentSubcomponentImpl(TraditionHomeFragmentSubcomponentBuilder traditionHomeFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionHomePagerFragment instance) {
                injectTraditionHomePagerFragment(instance);
            }

            /**
             * Runs the same five BaseFragment calls as the main fragment, then the OttHomePager
             * group. No BaseMain or OttMain injector is involved here.
             */
            private TraditionHomePagerFragment injectTraditionHomePagerFragment(TraditionHomePagerFragment instance) {
                BaseFragmentMembersInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.inject(instance, application);
                BaseFragmentMembersInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.inject(instance, baseNavigator.get());
                BaseFragmentMembersInjector.inject(instance, baseFragmentHelper.get());
                OttHomePagerFragmentMembersInjector.inject(instance, authRepository.get());
                OttHomePagerFragmentMembersInjector.inject(instance, beFeatureProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, bcFeatureProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountProvider2.get());
                OttHomePagerFragmentMembersInjector.inject(instance, systemProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, aaProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, beAdapterProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountManager.get());
                OttHomePagerFragmentMembersInjector.inject(instance, databaseProvider.get());
                // createTemplatePresenter builds a new object on every call, so each injected
                // fragment gets its own TemplatePresenter rather than a shared one.
                OttHomePagerFragmentMembersInjector.inject(instance, createTemplatePresenter());
                OttHomePagerFragmentMembersInjector.inject(instance, settingsProvider2.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountFeature.get());
                OttHomePagerFragmentMembersInjector.inject(instance, contentProvider.get());
                return instance;
            }

            /**
             * Builds the presenter directly from the outer application field, without a Provider,
             * so no caching applies between calls.
             */
            private com.belbevio.muse.desktop.feature.template.TemplatePresenter createTemplatePresenter() {
                return new com.belbevio.muse.desktop.feature.template.TemplatePresenter(application);
            }
        }

        /**
         * Builder for the home pager subcomponent. seedInstance must run before build(). Calling
         * seedInstance again overwrites the stored fragment, so the last non-null instance is the
         * one checked.
         */
        private final class TraditionHomeFragmentSubcomponentBuilder extends com.belbevio.muse.desktop.common.di.module.TraditionHomePagerFragmentModule.TraditionHomePagerFragmentSubcomponent.Builder {
            private TraditionHomePagerFragment traditionHomeFragment;

            /**
             * Only delegates, so its checks and failures are exactly those of buildSubcomponent.
             */
            @Override
            public AndroidInjector build() {
                return buildSubcomponent();
            }

            public com.belbevio.muse.desktop.common.di.module.TraditionHomePagerFragmentModule.TraditionHomePagerFragmentSubcomponent buildSubcomponent() {
                // Example: calling build() without seedInstance leaves the field null and throws
                // IllegalStateException. Its message is the fragment's canonical class name
                // followed by " must be set".
                if (traditionHomeFragment == null) {
                    throw new IllegalStateException(TraditionHomePagerFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionHomeFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionHomePagerFragment instance) {
                // checkNotNull throws NullPointerException for a null fragment, so a null seed
                // fails here rather than reaching the null check in buildSubcomponent.
                traditionHomeFragment = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Subcomponent for KtvTraditionHomePagerFragment, created by
         * KtvHomeFragmentSubcomponentBuilder below.
         */
        private final class KtvHomeFragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent {
            private KtvHomeFragmentSubcomponentImpl(KtvHomeFragmentSubcomponentBuilder ktvHomeFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(KtvTraditionHomePagerFragment instance) {
                injectKtvTraditionHomePagerFragment(instance);
            }

            /**
             * Repeats the whole home pager sequence and then adds three calls for
             * KtvTraditionHomePagerFragment. The OttHomePager part is written out here as well as
             * in TraditionHomeFragmentSubcomponentImpl, so a change to that injector's inputs has
             * to be made in both places.
             */
            private KtvTraditionHomePagerFragment injectKtvTraditionHomePagerFragment(KtvTraditionHomePagerFragment instance) {
                BaseFragmentMembersInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.inject(instance, application);
                BaseFragmentMembersInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.inject(instance, baseNavigator.get());
                BaseFragmentMembersInjector.inject(instance, baseFragmentHelper.get());
                OttHomePagerFragmentMembersInjector.inject(instance, authRepository.get());
                OttHomePagerFragmentMembersInjector.inject(instance, beFeatureProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, bcFeatureProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountProvider2.get());
                OttHomePagerFragmentMembersInjector.inject(instance, systemProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, aaProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, beAdapterProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountManager.get());
                OttHomePagerFragmentMembersInjector.inject(instance, databaseProvider.get());
                OttHomePagerFragmentMembersInjector.inject(instance, createTemplatePresenter());
                OttHomePagerFragmentMembersInjector.inject(instance, settingsProvider2.get());
                OttHomePagerFragmentMembersInjector.inject(instance, accountFeature.get());
                OttHomePagerFragmentMembersInjector.inject(instance, contentProvider.get());
                KtvTraditionHomePagerFragmentMembersInjector.inject(instance, azFeature.get());
                // createTemplatePresenter is called a second time, so one inject runs new
                // TemplatePresenter(application) twice. The fragment then holds two distinct
                // presenters, one from each injector. settingsProvider2.get() is likewise
                // requested twice.
                KtvTraditionHomePagerFragmentMembersInjector.inject(instance, createTemplatePresenter());
                KtvTraditionHomePagerFragmentMembersInjector.inject(instance, settingsProvider2.get());
                return instance;
            }

            /**
             * Same as in the home pager subcomponent: a fresh presenter on every call, built from
             * the outer application field.
             */
            private com.belbevio.muse.desktop.feature.template.TemplatePresenter createTemplatePresenter() {
                return new com.belbevio.muse.desktop.feature.template.TemplatePresenter(application);
            }
        }

        /**
         * Builder for the Ktv home pager subcomponent, with the same rules: seed before build, and
         * the last seeded instance replaces any earlier one.
         */
        private final class KtvHomeFragmentSubcomponentBuilder extends com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent.Builder {
            private KtvTraditionHomePagerFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildSubcomponent();
            }

            public com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent buildSubcomponent() {
                // A builder that was never seeded fails here with IllegalStateException naming
                // KtvTraditionHomePagerFragment, before any subcomponent is created.
                if (fragment == null) {
                    throw new IllegalStateException(KtvTraditionHomePagerFragment.class.getCanonicalName() + " must be set");
                }
                return new KtvHomeFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(KtvTraditionHomePagerFragment instance) {
                // A null instance throws NullPointerException here, so the field is either unset
                // or holds a non-null fragment.
                fragment = Preconditions.checkNotNull(instance);
            }
        }
    }
}
