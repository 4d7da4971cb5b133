/*
 * Wires dependencies into a local media service and into three fragment types by passing values
 * from providers to static injector helpers, one member at a time. The outer component holds the
 * providers and the Application. Its non-static inner subcomponent classes read those fields
 * through their enclosing instance and keep no copies. Each home pager subcomponent comes from a
 * builder that must be seeded with a non-null fragment before build, and its inject call then
 * fills whatever fragment is passed in. A dependency is either resolved during injection with
 * get() or wrapped by DoubleCheck.lazy, so that it is created only when the target first asks for
 * it.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;
import com.belbevio.muse.localserver.MlsService;

/**
 * Dagger component implementation that wires the application's providers into the
 * services, activities and fragments it injects.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * All three fragment injection paths read this provider, and each resolves it eagerly with
     * get() while injection runs.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.feature.playback.PlaybackController> playbackControllerProvider;

    /**
     * The MlsService path wraps this provider in a Lazy, while both home pager paths call get() on
     * it during injection.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.feature.storage.ExternalStorageManager> externalStorageManagerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.license.OttLicenseManager> ottLicenseManagerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController> museVolumeControllerProvider;

    /**
     * All three fragment paths resolve the VOD controller eagerly, so creating it is part of every
     * fragment injection.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.feature.vod.VodController> vodControllerProvider;

    /**
     * The main fragment receives this dependency twice: once as a Lazy through the base injector
     * and once through the main-screen injector via get(). Injecting that fragment therefore
     * resolves the video controller whatever the Lazy would defer.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.ui.video.VideoController> videoControllerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.auth.AuthRepository> authRepositoryProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.ui.base.helper.FragmentHelper> fragmentHelperProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.ui.base.navigation.Navigator> navigatorProvider;

    /**
     * Held as a plain reference and not behind a provider. It is passed as-is to each fragment's
     * base injection and is the only constructor argument of every BannerImageLoader the home
     * pager subcomponents create.
     */
    private Application application;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.market.MarketManager> marketManagerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.ads.AdRepository> adRepositoryProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.repository.AppSettings> appSettingsProvider;

    /**
     * The home pagers receive the language feature through OttHomeInjector, while the main
     * fragment receives it through TraditionMainInjector.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.feature.language.LanguageFeature> languageFeatureProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.account.AccountManager> accountManagerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.common.config.AppConfig> appConfigProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.MainActivitySubcomponent.Injector.Builder> mainActivityBuilderProvider;

    /**
     * Every fragment injection resolves this provider first, so if its get() throws, injection
     * stops before any other member of the fragment is set.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory> viewModelFactoryProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.repository.SettingsRepository> settingsRepositoryProvider;

    private com.belbevio.muse.desktop.viewmodel.ViewModelModule viewModelModule;

    private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.AgeTestSubcomponent.Injector.Builder> ageTestActivityBuilderProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.db.AppDatabase> appDatabaseProvider;

    /**
     * Both home pagers resolve the player selector eagerly, but the main fragment receives it as a
     * Lazy through injectPlayerSelector.
     */
    private javax.inject.Provider<com.belbevio.muse.desktop.feature.playerselect.PlayerSelector> playerSelectorProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.network.api.ApiService> apiServiceProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.system.SystemFeature> systemFeatureProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.feature.template.TemplateManager> templateManagerProvider;

    private javax.inject.Provider<com.belbevio.muse.desktop.db.dao.SongDao> songDaoProvider;


    /**
     * Injector for MlsService whose only job is to hand the service two lazily created
     * dependencies.
     */
    private final class MlsServiceSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.MlsServiceSubcomponent.Injector {
        /**
         * Nothing from the builder is kept; the service to fill arrives later as the argument of
         * inject.
         */
        private MlsServiceSubcomponentImpl(MlsServiceSubcomponentBuilder builder) {
        }

        @Override
        public void inject(MlsService service) {
            // The helper returns the filled service, but that value is dropped here because the
            // service is changed in place.
            injectMlsService(service);
        }

        /**
         * Neither the storage manager nor the media server is created during injection.
         * DoubleCheck.lazy calls the provider on the first Lazy.get() and caches the result, so
         * later get() calls on the same wrapper return the same object.
         */
        private MlsService injectMlsService(MlsService service) {
            com.belbevio.muse.localserver.MlsServiceInjector.inject(service,
                    dagger.internal.DoubleCheck.lazy(externalStorageManagerProvider));
            // The second Lazy argument uses a separately named method. Two overloads with the same
            // first parameter and Lazy parameters of different element types would erase to one
            // signature, so they could not both be named inject.
            com.belbevio.muse.localserver.MlsServiceInjector.injectMediaServer(service,
                    dagger.internal.DoubleCheck.lazy(mediaServerProvider));
            return service;
        }

    }


    /**
     * Activity-level subcomponent that holds the fragment-level child components. The child
     * components are non-static inner classes, so they reach the top-level providers and the
     * Application through the chain of enclosing instances.
     */
    private final class ActivitySubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.AgeTestSubcomponent.Injector {

        /**
         * Like the fields after it, this provider supplies a Builder for a child subcomponent
         * rather than the subcomponent itself. Whoever takes a builder from it drives the seeding
         * and building.
         */
        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.ProfileTplSubcomponent.Injector.Builder>
                profileTplBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.SelectedSongSubcomponent.Injector.Builder>
                selectedSongFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.VolumeSubcomponent.Injector.Builder>
                volumeFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.SettingsSubcomponent.Injector.Builder>
                settingsFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.CategorySubcomponent.Injector.Builder>
                categoryFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.LanguageSongSubcomponent.Injector.Builder>
                languageSongFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.FavoriteSubcomponent.Injector.Builder>
                favoriteFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.AboutSubcomponent.Injector.Builder>
                aboutFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.NewSongSubcomponent.Injector.Builder>
                newSongFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.MvSubcomponent.Injector.Builder>
                mvFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.SingerSubcomponent.Injector.Builder>
                singerFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.SearchSubcomponent.Injector.Builder>
                searchFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.PlaylistSubcomponent.Injector.Builder>
                playlistFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.HistorySubcomponent.Injector.Builder>
                historyFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.RadioSubcomponent.Injector.Builder>
                radioFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.VipSubcomponent.Injector.Builder>
                vipFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.RankingSubcomponent.Injector.Builder>
                rankingFragmentBuilder;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.SongListSubcomponent.Injector.Builder>
                songListBuilderProvider;

        private javax.inject.Provider<com.belbevio.muse.desktop.common.di.module.DialogSubcomponent.Injector.Builder>
                dialogFragmentBuilder;

        /**
         * Injector for the KTV home pager fragment. It fills three groups of members in a fixed
         * order: base fragment members, then OTT home members, then traditional home members.
         */
        private final class HomePagerFragmentComponent implements com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerSubcomponent.Injector {

            /**
             * The builder is accepted only to tie construction to a completed build(); the
             * fragment to fill comes in through inject.
             */
            private HomePagerFragmentComponent(HomePagerFragmentBuilder builder) {
            }

            /**
             * Builds a new BannerImageLoader on every call instead of sharing one. The KTV
             * injection calls it twice, so that fragment ends up holding two distinct loaders, one
             * set through OttHomeInjector and one through TraditionHomeInjector.
             */
            private com.belbevio.muse.desktop.feature.template.BannerImageLoader newTemplateHelper() {
                return new com.belbevio.muse.desktop.feature.template.BannerImageLoader(application);
            }

            @Override
            public void inject(KtvTraditionHomePagerFragment fragment) {
                // The filled instance returned by the helper is not needed, because the fragment
                // is changed in place.
                injectKtvHomeFragment(fragment);
            }

            /**
             * Java picks each helper overload at compile time from the static type of the second
             * argument. Changing a provider's declared type can therefore route the value to a
             * different setter or stop the call from compiling.
             */
            private KtvTraditionHomePagerFragment injectKtvHomeFragment(KtvTraditionHomePagerFragment instance) {
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        viewModelFactoryProvider.get());
                // The Application field goes in directly, without a provider lookup.
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        application);
                // The video controller is wrapped lazily here, so injecting the home pager does
                // not create it.
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        dagger.internal.DoubleCheck.lazy(videoControllerProvider));
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        navigatorProvider.get());
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        fragmentHelperProvider.get());
                // The thirteen OTT home calls from here down to the player selector match, value
                // for value and in order, the sequence in
                // TraditionHomePagerFragmentSubcomponentImpl. Both sequences must change together
                // if the home members change.
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        authRepositoryProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        playbackControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        externalStorageManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        accountManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        systemFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        ottLicenseManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        museVolumeControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        languageFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        appDatabaseProvider.get());
                // First of the two fresh loaders this injection creates.
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        newTemplateHelper());
                // The settings repository is requested again for the traditional home step below.
                // Whether both calls return one object depends on how that provider is scoped, not
                // on this code.
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        settingsRepositoryProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        vodControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        playerSelectorProvider.get());
                // The traditional home members are set last. They repeat two kinds of dependency
                // already given to the OTT home members: another BannerImageLoader and another
                // settings repository lookup.
                com.belbevio.muse.desktop.ui.tradition.home.TraditionHomeInjector.inject(instance,
                        marketManagerProvider.get());
                // Second call, so this loader is a separate instance from the one set through
                // OttHomeInjector.
                com.belbevio.muse.desktop.ui.tradition.home.TraditionHomeInjector.inject(instance,
                        newTemplateHelper());
                com.belbevio.muse.desktop.ui.tradition.home.TraditionHomeInjector.inject(instance,
                        settingsRepositoryProvider.get());
                return instance;
            }

        }

        /**
         * Injector for the traditional main fragment. It fills base fragment members, then
         * main-screen members, then OTT main members, then traditional main members. It wires far
         * more dependencies than the home pagers and mixes eager get() calls with Lazy wrappers.
         */
        private final class TraditionMainFragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.TraditionMainSubcomponent.Injector {

            /**
             * As with the other subcomponents, nothing is taken from the builder.
             */
            private TraditionMainFragmentSubcomponentImpl(TraditionMainFragmentSubcomponentBuilder builder) {
            }

            @Override
            public void inject(TraditionMainFragment fragment) {
                injectTraditionMainFragment(fragment);
            }

            private TraditionMainFragment injectTraditionMainFragment(TraditionMainFragment instance) {
                // The same five base fragment members as the home pagers come first, in the same
                // order.
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        viewModelFactoryProvider.get());
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        application);
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        dagger.internal.DoubleCheck.lazy(videoControllerProvider));
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        navigatorProvider.get());
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        fragmentHelperProvider.get());
                // Main-screen members begin here. Every one except the proxy server manager is
                // resolved eagerly, so all of them exist once inject returns.
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        adControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        hardwareKeyManagerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        sysConfigRepositoryProvider.get());
                // The MAM manager is fetched here and again for the OTT main members further down,
                // through a different helper.
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        mamManagerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        vodControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        appSettingsProvider.get());
                // Second, eager request for the video controller, which makes the Lazy passed
                // above irrelevant to when the controller first gets created.
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        videoControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        screenshotHelperProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        museVolumeControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        playbackControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        lightCtrlProvider.get());
                // The proxy server manager stays behind a Lazy, so it is not constructed when the
                // main fragment is injected.
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        dagger.internal.DoubleCheck.lazy(proxyServerManagerProvider));
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        ottLicenseManagerProvider.get());
                // The song record manager is requested again in the OTT main block, as are the
                // system feature, volume controller and app settings.
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        songRecordManagerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        adRepositoryProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        systemFeatureProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        monitorFileUploaderProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        fireAlarmPlayerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        hardwareMuteControllerProvider.get());
                com.belbevio.muse.desktop.ui.base.main.BaseMainInjector.inject(instance,
                        roomCloseControllerProvider.get());
                // OTT main members begin here and are mostly resolved eagerly. The exceptions are
                // the order media DAO, the player selector and the play count provider, which are
                // deferred.
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        upgradeManagerProvider.get());
                // Passed as a Lazy under the plain inject name, unlike the two named Lazy setters
                // below.
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        dagger.internal.DoubleCheck.lazy(orderMediaDaoProvider));
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        aiManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        aiSongRepositoryProvider.get());
                // Named separately from inject, like injectMediaServer, because another Lazy
                // overload with the same first parameter would collide after erasure.
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.injectPlayerSelector(instance,
                        dagger.internal.DoubleCheck.lazy(playerSelectorProvider));
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        accountManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        mamManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        systemFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        presentationManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        appStoreManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        ottCacheServiceProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        songScoreManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        songRecordManagerProvider.get());
                // Same reason as injectPlayerSelector: the play count arrives as a Lazy and needs
                // a distinct method name.
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.injectPlayCount(instance,
                        dagger.internal.DoubleCheck.lazy(playCountProvider));
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        songCommentServiceProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        singerSimilarProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        appDatabaseProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        museVolumeControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        listFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        playlistAdvertManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        ottNoticeServiceProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        playerMonitorProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        iMaxReporterProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        audioEqManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        micSoundDetectorProvider.get());
                com.belbevio.muse.desktop.ui.ott.main.OttMainInjector.inject(instance,
                        appSettingsProvider.get());
                // The traditional main members come last. The language feature and market manager
                // are set only through TraditionMainInjector for this fragment.
                com.belbevio.muse.desktop.ui.tradition.main.TraditionMainInjector.inject(instance,
                        languageFeatureProvider.get());
                com.belbevio.muse.desktop.ui.tradition.main.TraditionMainInjector.inject(instance,
                        marketManagerProvider.get());
                // The caller ignores this return value, because the fragment was changed in place.
                return instance;
            }

        }

        /**
         * Injector for the plain traditional home pager. It sets the same base and OTT home
         * members as the KTV pager but has no traditional home step, so it sets no market manager
         * and creates only one BannerImageLoader.
         */
        private final class TraditionHomePagerFragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.module.TraditionHomePagerSubcomponent.Injector {

            /**
             * The builder is taken only as proof that build() passed its check; none of its state
             * is read.
             */
            private TraditionHomePagerFragmentSubcomponentImpl(TraditionHomePagerFragmentSubcomponentBuilder builder) {
            }

            /**
             * Makes a new loader on every call. This subcomponent calls it once per injection, so
             * each injected fragment gets its own loader.
             */
            private com.belbevio.muse.desktop.feature.template.BannerImageLoader newTemplateHelper() {
                return new com.belbevio.muse.desktop.feature.template.BannerImageLoader(application);
            }

            @Override
            public void inject(TraditionHomePagerFragment fragment) {
                // Injects into the argument itself, which need not be the fragment given to the
                // builder's seedInstance.
                injectTraditionHomeFragment(fragment);
            }

            /**
             * Each run resolves eleven eager providers and one Lazy wrapper, and constructs one
             * new loader.
             */
            private TraditionHomePagerFragment injectTraditionHomeFragment(TraditionHomePagerFragment instance) {
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        viewModelFactoryProvider.get());
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        application);
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        dagger.internal.DoubleCheck.lazy(videoControllerProvider));
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        navigatorProvider.get());
                com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.inject(instance,
                        fragmentHelperProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        authRepositoryProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        playbackControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        externalStorageManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        accountManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        systemFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        ottLicenseManagerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        museVolumeControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        languageFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        appDatabaseProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        newTemplateHelper());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        settingsRepositoryProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        vodControllerProvider.get());
                com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector.inject(instance,
                        playerSelectorProvider.get());
                // Returned for symmetry with the other injection methods; inject discards it.
                return instance;
            }

        }

        /**
         * Builder for the plain traditional home pager component. seedInstance must run with a
         * non-null fragment before build, otherwise build fails.
         */
        private final class TraditionHomePagerFragmentSubcomponentBuilder extends com.belbevio.muse.desktop.common.di.module.TraditionHomePagerSubcomponent.Injector.Builder {

            /**
             * This field is read only by the null check in build; the component that build creates
             * never sees it.
             */
            private TraditionHomePagerFragment traditionHomeFragment;

            @Override
            public com.belbevio.muse.desktop.common.di.module.TraditionHomePagerSubcomponent.Injector build() {
                // Calling build() without a successful seedInstance throws an
                // IllegalStateException whose message is the fragment's canonical class name
                // followed by " must be set".
                if (traditionHomeFragment == null) {
                    throw new IllegalStateException(TraditionHomePagerFragment.class.getCanonicalName()
                            + " must be set");
                }
                // Each successful build returns a new component instance, even when the same
                // builder is built twice.
                return new TraditionHomePagerFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionHomePagerFragment fragment) {
                // checkNotNull throws a NullPointerException for a null fragment and leaves the
                // field unchanged. A second non-null seed replaces the first.
                traditionHomeFragment = dagger.internal.Preconditions.checkNotNull(fragment);
            }

        }

        /**
         * Builder for the KTV home pager component, with the same seed-then-build contract as the
         * plain traditional builder.
         */
        private final class HomePagerFragmentBuilder extends com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerSubcomponent.Injector.Builder {

            /**
             * Acts only as the "was seeded" flag that build checks.
             */
            private KtvTraditionHomePagerFragment ktvHomeFragment;

            @Override
            public com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerSubcomponent.Injector build() {
                // An unseeded build fails here with the KTV fragment's canonical class name
                // followed by " must be set".
                if (ktvHomeFragment == null) {
                    throw new IllegalStateException(KtvTraditionHomePagerFragment.class.getCanonicalName()
                            + " must be set");
                }
                // Passes itself to the component, which keeps nothing from it, so every build
                // yields a separate injector.
                return new HomePagerFragmentComponent(this);
            }

            @Override
            public void seedInstance(KtvTraditionHomePagerFragment fragment) {
                // A null fragment is rejected with a NullPointerException before assignment, so a
                // failed seed cannot clear an earlier valid one.
                ktvHomeFragment = dagger.internal.Preconditions.checkNotNull(fragment);
            }

        }

    }

}
