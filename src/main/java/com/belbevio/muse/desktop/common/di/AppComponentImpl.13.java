/*
 * Injects dependencies into the age-test activity scope and three of its fragments: the OTT main
 * screen, the OTT launch screen and the home-template screen. Each fragment type has a builder and
 * an injector. The builder's seedInstance stores a non-null fragment, and its build method refuses
 * to run until that has happened; it then returns the injector. The injector's inject method
 * pushes values from the enclosing component's provider fields into the fragment through static
 * injector helpers. Shared base-fragment members go in first, then the ones specific to that
 * screen. Because every nested class reads the same outer fields, each injection draws from the
 * same set of providers.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.FragmentModule;
import com.belbevio.muse.desktop.common.di.module.HomeTplFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttLaunchFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttMainFragmentModule;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.BaseMainInjector;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchInjector;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.CookieJar;

// Holds the injected provider fields and the nested builders and injectors for the activity and
// fragment subcomponents.
public final class AppComponentImpl implements AppComponent {

    /**
     * Provider fields shared by every nested injector, which reads them as outer-instance fields.
     * Each provider's own scoping decides whether two fragments, or two injection points in one
     * fragment, receive the same object or separate ones.
     */
    private Provider<com.belbevio.muse.desktop.db.AppDatabase> databaseProvider;
    private Provider<com.belbevio.muse.desktop.feature.preload.ListFeature> listFeatureProvider;
    private Provider<com.belbevio.muse.desktop.repository.AppSettings> appSettingsProvider;
    /**
     * Unlike most neighbouring fields, this is held as a direct instance rather than a Provider,
     * so any reader gets exactly the object stored here.
     */
    private com.belbevio.muse.desktop.viewmodel.TemplateHelper templateHelper;
    private Provider<com.belbevio.muse.desktop.feature.light.LightCtrl> lightCtrlProvider;
    private Provider<com.belbevio.muse.desktop.feature.notice.OttNoticeService> ottNoticeServiceProvider;
    private Provider<com.belbevio.muse.desktop.feature.ai.AiManager> aiManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.monitor.PlayerMonitor> playerMonitorProvider;
    private Provider<com.belbevio.muse.desktop.feature.monitor.MonitorFileUploader> monitorFileUploaderProvider;
    private Provider<com.belbevio.muse.desktop.feature.license.OttLicenseManager> ottLicenseManagerProvider;
    private Provider<CookieJar> cookieJarProvider;
    private Provider<com.belbevio.muse.desktop.feature.store.DeviceReporter> deviceReporterProvider;
    private Provider<com.belbevio.muse.desktop.network.error.ErrorMessageResolver> errorMessageResolverProvider;
    private Provider<com.belbevio.muse.desktop.feature.playback.PlaybackController> playbackControllerProvider;
    /**
     * Passed unchanged to every fragment's application slot, and used as the constructor argument
     * of each BannerImageLoader built for the home template.
     */
    private Application application;
    private Provider<com.belbevio.muse.desktop.feature.signature.SignatureVerifier> signatureVerifierProvider;
    private Provider<com.belbevio.muse.desktop.feature.record.SongRecordManager> songRecordManagerProvider;
    private Provider<com.belbevio.muse.desktop.repository.AiSongRepository> aiSongRepositoryProvider;
    private Provider<com.belbevio.muse.desktop.feature.mam.MamManager> mamManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.firealarm.FireAlarmPlayer> fireAlarmPlayerProvider;
    private Provider<com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator> agreementNavigatorProvider;
    private Provider<com.belbevio.muse.desktop.repository.MarqueeApi> marqueeApiProvider;
    private Provider<com.belbevio.muse.desktop.feature.store.HardwareMuteController> hardwareMuteControllerProvider;
    private Provider<com.belbevio.muse.desktop.feature.appstore.AppStoreManager> appStoreManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.disco2.RoomCloseController> roomCloseControllerProvider;
    private Provider<com.belbevio.muse.desktop.feature.upgrade.UpgradeManager> upgradeManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.record.MicSoundDetector> micSoundDetectorProvider;
    private Provider<com.belbevio.muse.desktop.feature.scoring.SingerSimilar> singerSimilarProvider;
    private Provider<com.belbevio.muse.desktop.feature.appstore.OttCacheService> ottCacheServiceProvider;
    private Provider<com.belbevio.muse.desktop.feature.ad.AdRepository> adRepositoryProvider;
    private Provider<com.belbevio.muse.desktop.feature.store.eq.AudioEqManager> audioEqManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.mam.ScreenshotHelper> screenshotHelperProvider;
    private Provider<com.belbevio.muse.desktop.feature.system.SystemFeature> systemFeatureProvider;
    private Provider<com.belbevio.muse.desktop.feature.scoring.SongScoreManager> songScoreManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController> museVolumeControllerProvider;
    private Provider<com.belbevio.muse.desktop.feature.advert.PlaylistAdvertManager> playlistAdvertManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.comment.SongCommentService> songCommentServiceProvider;
    /**
     * Supplies builders for the fragment-level subcomponent rather than subcomponent instances. A
     * caller must seed and build each builder it gets.
     */
    private Provider<FragmentModule.FragmentSubcomponent.Builder> fragmentSubcomponentBuilderProvider;
    private Provider<com.belbevio.muse.desktop.repository.SysConfigRepository> sysConfigRepositoryProvider;
    private Provider<com.belbevio.muse.desktop.feature.vod.VodController> vodControllerProvider;
    private Provider<com.belbevio.muse.desktop.ui.video.presentation.PresentationManager> presentationManagerProvider;
    private Provider<com.belbevio.muse.desktop.feature.playerselect.PlayerSelector> playerSelectorProvider;
    private Provider<com.belbevio.muse.desktop.feature.ad.AdManager> adManagerProvider;
    private Provider<com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory> viewModelFactoryProvider;
    private Provider<com.belbevio.muse.desktop.common.config.CommonConfig> commonConfigProvider;
    /**
     * Supplies builders for the age-test activity scope. Each builder must be seeded with a
     * non-null AgeTestActivity before build is called, or build throws.
     */
    private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestActivityBuilderProvider;
    private Provider<com.belbevio.muse.desktop.feature.cloud.CloudSongManager> cloudSongManagerProvider;
    private Provider<com.belbevio.muse.desktop.repository.DiscoReporter> discoReporterProvider;
    private Provider<com.belbevio.muse.desktop.ui.base.navigation.PageNavigator> pageNavigatorProvider;
    private Provider<com.belbevio.muse.desktop.feature.light.imax.IMaxReporter> iMaxReporterProvider;
    /**
     * Another direct instance rather than a Provider, so it is the same object wherever it is
     * read.
     */
    private com.belbevio.muse.desktop.repository.AppRepository appRepository;
    private Provider<com.belbevio.muse.desktop.ui.video.VideoController> videoControllerProvider;
    private Provider<com.belbevio.muse.desktop.repository.HomeRepository> homeRepositoryProvider;

    /**
     * Fragment-level scope that keeps one Provider of a subcomponent builder per fragment screen.
     * As a non-static inner class, each instance is tied to the AppComponentImpl that created it
     * and can reach that component's fields.
     */
    private final class FragmentSubcomponentImpl implements FragmentModule.FragmentSubcomponent {

        private Provider<com.belbevio.muse.desktop.common.di.module.FeedbackFragmentModule.FeedbackFragmentSubcomponent.Builder> feedbackBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.OttUserMvFragmentModule.OttUserMvFragmentSubcomponent.Builder> ottUserMvBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.AccountPageFragmentModule.AccountPageFragmentSubcomponent.Builder> accountPageBuilderProvider;
        private Provider<com.belbevio.muse.desktop.common.di.module.SingerFragmentModule.SingerFragmentSubcomponent.Builder> singerBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.PlayerFragmentModule.PlayerFragmentSubcomponent.Builder> playerBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.RankFragmentModule.RankFragmentSubcomponent.Builder> rankBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.SettingsFragmentModule.SettingsFragmentSubcomponent.Builder> settingsBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.OttVideoFragmentModule.OttVideoFragmentSubcomponent.Builder> ottVideoBuilderProvider;
        private Provider<com.belbevio.muse.desktop.common.di.module.ProfileTplFragmentModule.ProfileTplFragmentSubcomponent.Builder> profileTplBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent.Builder> traditionWifiBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.SearchFragmentModule.SearchFragmentSubcomponent.Builder> searchBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.HistoryFragmentModule.HistoryFragmentSubcomponent.Builder> historyBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.RecordFragmentModule.RecordFragmentSubcomponent.Builder> recordBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.CategoryFragmentModule.CategoryFragmentSubcomponent.Builder> categoryBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.BindFragmentModule.BindFragmentSubcomponent.Builder> bindBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.DetailFragmentModule.DetailFragmentSubcomponent.Builder> detailBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.LyricFragmentModule.LyricFragmentSubcomponent.Builder> lyricBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.OttEthernetFragmentModule.OttEthernetFragmentSubcomponent.Builder> ottEthernetBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.MainFragmentModule.MainFragmentSubcomponent.Builder> mainBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.CommentFragmentModule.CommentFragmentSubcomponent.Builder> commentBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.SplashFragmentModule.SplashFragmentSubcomponent.Builder> splashBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.PlaylistFragmentModule.PlaylistFragmentSubcomponent.Builder> playlistBuilder;
    }

    /**
     * Collects the AgeTestActivity for one activity scope. The required call order is seedInstance
     * first, then build.
     */
    private final class AgeTestActivitySubcomponentBuilder
            extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {

        private AgeTestActivity activity;

        @Override
        public AgeTestActivityModule.AgeTestActivitySubcomponent build() {
            // An unseeded builder fails here with an IllegalStateException naming AgeTestActivity,
            // instead of yielding a subcomponent with no activity behind it.
            if (this.activity != null) {
                return new AgeTestActivitySubcomponentImpl(this);
            } else {
                throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
            }
        }

        @Override
        public void seedInstance(AgeTestActivity instance) {
            // Dagger's checkNotNull throws NullPointerException for a null argument. A null seed
            // therefore fails at this call rather than surfacing later in build.
            activity = Preconditions.checkNotNull(instance);
        }

    }

    /**
     * Activity-level scope that nests the builders and injectors for the OTT main, OTT launch and
     * home-template fragments. Being an inner class of an inner class, its nested injectors reach
     * the outermost component's provider fields directly.
     */
    private final class AgeTestActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestActivitySubcomponent {

        private Provider<com.belbevio.muse.desktop.common.di.module.ProfileTplFragmentModule.ProfileTplFragmentSubcomponent.Builder> profileTplBuilder;
        private Provider<com.belbevio.muse.desktop.common.di.module.MainFragmentModule.MainFragmentSubcomponent.Builder> mainFragmentBuilder;

        /**
         * Accepts the seeded builder but keeps nothing from it. Injection later draws only from
         * the enclosing component's fields.
         */
        private AgeTestActivitySubcomponentImpl(AgeTestActivitySubcomponentBuilder builder) {
        }

        /**
         * Holds the OttMainFragment for one injection. Example: seedInstance(fragment) followed by
         * build() returns an injector, while build() alone throws IllegalStateException.
         */
        private final class OttMainFragmentSubcomponentBuilder
                extends OttMainFragmentModule.OttMainFragmentSubcomponent.Builder {
            private OttMainFragment fragment;

            @Override
            public OttMainFragmentModule.OttMainFragmentSubcomponent build() {
                // The fragment is the only state checked. Any non-null seed is enough to build the
                // injector.
                if (this.fragment != null) {
                    return new OttMainFragmentInjectorImpl(this);
                } else {
                    throw new IllegalStateException(OttMainFragment.class.getCanonicalName() + " must be set");
                }
            }

            @Override
            public void seedInstance(OttMainFragment instance) {
                // Rejects null immediately through checkNotNull, so the null test in build only
                // catches a builder that was never seeded.
                this.fragment = Preconditions.checkNotNull(instance);
            }

        }

        /**
         * Fills an OttMainFragment in three layers: base-fragment members, base-main-screen
         * members, then OTT-main members. The layers run in hierarchy order, from the most general
         * class to the concrete one.
         */
        private final class OttMainFragmentInjectorImpl implements OttMainFragmentModule.OttMainFragmentSubcomponent {

            @Override
            public void inject(OttMainFragment fragment) {
                // The returned instance is discarded because injection works by setting members on
                // the fragment passed in.
                this.injectOttMainFragment(fragment);
            }

            private OttMainFragment injectOttMainFragment(OttMainFragment instance) {
                // The provider's declared type is the app's ViewModelFactory; the cast adapts it
                // to the helper's ViewModelProvider.Factory parameter. A value that does not
                // implement that interface would throw ClassCastException here.
                BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(instance, application);
                // DoubleCheck.lazy wraps the provider in a Lazy that calls get() on first use and
                // then caches the result. The base fragment receives the video controller lazily
                // here, while the main-screen layer below receives it eagerly from the same
                // provider.
                BaseFragmentInjector.injectVideoController(instance, DoubleCheck.lazy(videoControllerProvider));

                BaseFragmentInjector.injectPageNavigator(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.injectAgreementNavigator(instance, agreementNavigatorProvider.get());

                // Base main-screen members start here. Every value in this group is resolved
                // eagerly with get() at injection time, except the error message resolver.
                BaseMainInjector.injectAdManager(instance, adManagerProvider.get());
                BaseMainInjector.injectDeviceReporter(instance, deviceReporterProvider.get());
                BaseMainInjector.injectSysConfigRepository(instance, sysConfigRepositoryProvider.get());//sysconfig
                BaseMainInjector.injectMamManager(instance, mamManagerProvider.get());//config mam feature
                BaseMainInjector.injectVodController(instance, vodControllerProvider.get());

                BaseMainInjector.injectHomeRepository(instance, homeRepositoryProvider.get());
                // Second handoff of the video controller within one injection, this time resolved
                // immediately. Whether it matches the lazy one given to the base fragment depends
                // on the provider's scoping.
                BaseMainInjector.injectVideoController(instance, videoControllerProvider.get());//video service controller


                BaseMainInjector.injectScreenshotHelper(instance, screenshotHelperProvider.get());//screenshot

                BaseMainInjector.injectMuseVolumeController(instance, museVolumeControllerProvider.get());//volume controller

                BaseMainInjector.injectPlaybackController(instance, playbackControllerProvider.get());

                BaseMainInjector.injectLightCtrl(instance, lightCtrlProvider.get());//light controller

                // Deferred through a Lazy, so the resolver is only constructed if the fragment
                // actually asks for it, and only once per Lazy.
                BaseMainInjector.injectErrorMessageResolver(instance, DoubleCheck.lazy(errorMessageResolverProvider));
                BaseMainInjector.injectOttLicenseManager(instance, ottLicenseManagerProvider.get());//license manager
                BaseMainInjector.injectSongRecordManager(instance, songRecordManagerProvider.get());
                BaseMainInjector.injectAdRepository(instance, adRepositoryProvider.get());//ad repository
                BaseMainInjector.injectSystemFeature(instance, systemFeatureProvider.get());//system service
                BaseMainInjector.injectMonitorFileUploader(instance, monitorFileUploaderProvider.get());//monitor feature
                BaseMainInjector.injectFireAlarmPlayer(instance, fireAlarmPlayerProvider.get());
                BaseMainInjector.injectHardwareMuteController(instance, hardwareMuteControllerProvider.get());//hardware mute controller
                BaseMainInjector.injectRoomCloseController(instance, roomCloseControllerProvider.get());//house close ctrl

                // OTT-main members start here. Several types already set in the base main layer
                // are fetched again through their providers: MamManager, SystemFeature,
                // SongRecordManager, MuseVolumeController and HomeRepository.
                OttMainInjector.injectUpgradeManager(instance, upgradeManagerProvider.get());//upgrade mgr
                // Player selector, AI song repository and cloud song manager are passed as Lazy
                // wrappers. Each one is resolved on first get() and cached inside that wrapper.
                OttMainInjector.injectPlayerSelector(instance, DoubleCheck.lazy(playerSelectorProvider));
                OttMainInjector.injectAiManager(instance, aiManagerProvider.get());//ai feature
                OttMainInjector.injectAppSettings(instance, appSettingsProvider.get());//sys config
                OttMainInjector.injectAiSongRepository(instance, DoubleCheck.lazy(aiSongRepositoryProvider));
                OttMainInjector.injectSignatureVerifier(instance, signatureVerifierProvider.get());//session signature verifier
                OttMainInjector.injectMamManager(instance, mamManagerProvider.get());
                OttMainInjector.injectSystemFeature(instance, systemFeatureProvider.get());
                OttMainInjector.injectPresentationManager(instance, presentationManagerProvider.get());
                OttMainInjector.injectAppStoreManager(instance, appStoreManagerProvider.get());
                OttMainInjector.injectOttCacheService(instance, ottCacheServiceProvider.get());//ott cache controller
                OttMainInjector.injectSongScoreManager(instance, songScoreManagerProvider.get());//song score manager
                OttMainInjector.injectSongRecordManager(instance, songRecordManagerProvider.get());//song record
                OttMainInjector.injectCloudSongManager(instance, DoubleCheck.lazy(cloudSongManagerProvider));
                OttMainInjector.injectSongCommentService(instance, songCommentServiceProvider.get());
                OttMainInjector.injectSingerSimilar(instance, singerSimilarProvider.get());
                OttMainInjector.injectAppDatabase(instance, databaseProvider.get());
                OttMainInjector.injectMuseVolumeController(instance, museVolumeControllerProvider.get());//volume controller
                OttMainInjector.injectListFeature(instance, listFeatureProvider.get());
                OttMainInjector.injectPlaylistAdvertManager(instance, playlistAdvertManagerProvider.get());
                OttMainInjector.injectOttNoticeService(instance, ottNoticeServiceProvider.get());
                OttMainInjector.injectPlayerMonitor(instance, playerMonitorProvider.get());
                OttMainInjector.injectIMaxReporter(instance, iMaxReporterProvider.get());
                OttMainInjector.injectAudioEqManager(instance, audioEqManagerProvider.get());//audio eq manager
                OttMainInjector.injectMicSoundDetector(instance, micSoundDetectorProvider.get());//mic sound detector
                OttMainInjector.injectHomeRepository(instance, homeRepositoryProvider.get());
                // Returns the same object that was passed in, now with every layer applied.
                return instance;
            }



            /**
             * Takes the seeded builder but reads nothing from it; the fragment to fill arrives
             * through inject instead.
             */
            private OttMainFragmentInjectorImpl(OttMainFragmentSubcomponentBuilder builder) {
            }
        }

        /**
         * Same seed-then-build contract as the main-fragment builder: a null seed throws
         * NullPointerException, and an unseeded build throws IllegalStateException.
         */
        private final class OttLaunchFragmentSubcomponentBuilder
                extends OttLaunchFragmentModule.OttLaunchFragmentSubcomponent.Builder {
            private OttLaunchFragment fragment;

            @Override
            public OttLaunchFragmentModule.OttLaunchFragmentSubcomponent build() {
                if (this.fragment != null) {
                    return new OttLaunchFragmentInjectorImpl(this);
                } else {
                    throw new IllegalStateException(OttLaunchFragment.class.getCanonicalName() + " must be set");
                }
            }

            @Override
            public void seedInstance(OttLaunchFragment instance) {
                this.fragment = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Fills an OttLaunchFragment with the shared base-fragment members first, then
         * launch-screen members.
         */
        private final class OttLaunchFragmentInjectorImpl implements OttLaunchFragmentModule.OttLaunchFragmentSubcomponent {

            @Override
            public void inject(OttLaunchFragment fragment) {
                this.injectOttLaunchFragment(fragment);
            }

            private OttLaunchFragment injectOttLaunchFragment(OttLaunchFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(instance, application);
                BaseFragmentInjector.injectVideoController(instance, DoubleCheck.lazy(videoControllerProvider));

                BaseFragmentInjector.injectPageNavigator(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.injectAgreementNavigator(instance, agreementNavigatorProvider.get());

                // Launch helper and VOD controller are deferred through DoubleCheck.lazy, while
                // the remaining launch members are fetched immediately. Unlike the OTT main
                // injector, this one resolves the error message resolver eagerly.
                OttLaunchInjector.injectLaunchHelper(instance, DoubleCheck.lazy(launchHelperProvider));
                OttLaunchInjector.injectVodController(instance, DoubleCheck.lazy(vodControllerProvider));
                OttLaunchInjector.injectPresentationManager(instance, presentationManagerProvider.get());
                OttLaunchInjector.injectSystemFeature(instance, systemFeatureProvider.get());
                OttLaunchInjector.injectLaunchFeature(instance, launchFeatureProvider.get());
                OttLaunchInjector.injectAppDatabase(instance, databaseProvider.get());
                OttLaunchInjector.injectErrorMessageResolver(instance, errorMessageResolverProvider.get());
                // Returns the argument itself; callers going through inject ignore it.
                return instance;
            }

            /**
             * Keeps nothing from the builder; all values come from the outer component's fields at
             * inject time.
             */
            private OttLaunchFragmentInjectorImpl(OttLaunchFragmentSubcomponentBuilder builder) {
            }
        }

        /**
         * Holds the HomeTplFragment to inject. seedInstance rejects null, and build throws
         * IllegalStateException if it was never called.
         */
        private final class HomeTplFragmentBuilder extends HomeTplFragmentModule.HomeTplFragmentSubcomponent.Builder {
            private HomeTplFragment homeTplFragment;

            @Override
            public HomeTplFragmentModule.HomeTplFragmentSubcomponent build() {
                if (this.homeTplFragment != null) {
                    return new HomeTplFragmentInjectorImpl(this);
                } else {
                    throw new IllegalStateException(HomeTplFragment.class.getCanonicalName() + " must be set");
                }
            }

            @Override
            public void seedInstance(HomeTplFragment instance) {
                this.homeTplFragment = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Fills a HomeTplFragment with the shared base-fragment members, then a banner loader, a
         * template repository and a playback controller.
         */
        private final class HomeTplFragmentInjectorImpl implements HomeTplFragmentModule.HomeTplFragmentSubcomponent {

            @Override
            public void inject(HomeTplFragment fragment) {
                // Delegates to the private method and drops its return value, since the fragment
                // is changed in place.
                this.injectHomeTplFragment(fragment);
            }

            private HomeTplFragment injectHomeTplFragment(HomeTplFragment fragment) {

                BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoControllerProvider));

                BaseFragmentInjector.injectPageNavigator(fragment, pageNavigatorProvider.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, agreementNavigatorProvider.get());

                // The banner loader does not come from a provider. Each injection builds a new one
                // through createTemplate, so two fragments never share a loader.
                HomeTplFragmentInjector.injectBannerImageLoader(fragment, this.createTemplate());
                HomeTplFragmentInjector.injectTemplateRepository(fragment, templateRepositoryProvider.get());
                HomeTplFragmentInjector.injectPlaybackController(fragment, playbackControllerProvider.get());
                return fragment;
            }

            /**
             * Builds a BannerImageLoader around the component's application on every call, with no
             * caching. Two injections give two separate loaders.
             */
            private BannerImageLoader createTemplate() {
                BannerImageLoader template = new BannerImageLoader(application);
                return template;
            }

            /**
             * Accepts the builder only to tie construction to a seeded builder; no state is copied
             * from it.
             */
            private HomeTplFragmentInjectorImpl(HomeTplFragmentBuilder builder) {
            }
        }
    }


}
