/*
 * Builds the application's dependency graph and hands it to an activity subcomponent and three
 * fragment subcomponents, which copy values into fragment fields. AppComponentBuilder fills in any
 * modules that were not supplied, requires an Application, and creates the outer component.
 * ComponentProvider creates FragmentSubcomponentImpl for a MainActivity, and each fragment builder
 * creates an impl whose inject() passes provider results to static setters on the injector
 * classes. All nested subcomponents read the outer component's Provider fields and its Application
 * directly, so they share one set of bindings. Every builder needs seedInstance() (or
 * application()) to be called with a non-null value before build().
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.config.CommonConfig;
import com.belbevio.muse.desktop.common.di.module.AgeTestInjectorModule;
import com.belbevio.muse.desktop.common.di.module.AppModule;
import com.belbevio.muse.desktop.common.di.module.DetailFragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.FeatureModule;
import com.belbevio.muse.desktop.common.di.module.HomeTplFragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.MainActivityInjectorModule;
import com.belbevio.muse.desktop.common.di.module.MainFragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.NetworkModule;
import com.belbevio.muse.desktop.common.di.module.OttLaunchFragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.OttMainFragmentInjectorModule;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.advert.PlaylistAdvertManager;
import com.belbevio.muse.desktop.feature.ads.AdManager;
import com.belbevio.muse.desktop.feature.ads.AdRepository;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.appstore.AppStoreInstaller;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.comment.SongCommentService;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.firealarm.FireAlarmPlayer;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.mam.ScreenshotHelper;
import com.belbevio.muse.desktop.feature.monitor.MonitorFileUploader;
import com.belbevio.muse.desktop.feature.monitor.PlayerMonitor;
import com.belbevio.muse.desktop.feature.notice.OttNoticeService;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.scoring.SingerSimilar;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier;
import com.belbevio.muse.desktop.feature.store.DeviceReporter;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.repository.AiSongRepository;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.repository.DiscoReporter;
import com.belbevio.muse.desktop.repository.MarqueeApi;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.BaseMainInjector;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchInjector;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainInjector;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.TemplateHelper;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;

import okhttp3.CookieJar;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/*
 * Application component: holds the providers and wires them into the
 * activity and fragment subcomponents.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Go by each field's declared type, not its name, to tell what a provider supplies. For
     * example, accountProvider yields PlayerController, accountFeature yields VodController and
     * accountSession yields CloudSongManager.
     */
    private Provider<PlayerController> accountProvider;
    private Provider<PlaybackController> playbackControllerProvider;
    private Provider<OttLicenseManager> licenseManagerProvider;
    /**
     * videoPlayerProvider supplies PresentationManager and is used only by the OTT fragments. The
     * similarly named videoPlayerProvider2 supplies VideoController and is read by every
     * fragment's base layer.
     */
    private Provider<PresentationManager> videoPlayerProvider;
    private Provider<MuseVolumeController> volumeControllerProvider;
    private Provider<VodController> accountFeature;
    private Provider<CloudSongManager> accountSession;
    private Provider<VideoController> videoPlayerProvider2;
    /**
     * networkClient yields ErrorMessageResolver. OttMainFragment receives it lazily and
     * OttLaunchFragment receives a direct instance, so both shapes come from this one provider.
     */
    private Provider<ErrorMessageResolver> networkClient;
    private Provider<MamManager> settingsRepository;
    private Provider<AgreementNavigator> baseFragmentHelper;
    private Provider<AppStoreManager> cacheFeature;
    private Provider<PageNavigator> baseNavigator;
    /**
     * Unlike most dependencies, the Application is held as a plain reference rather than a
     * Provider. Every fragment therefore receives the exact object given to the builder, and
     * BannerImageLoader is constructed from it.
     */
    private Application application;
    private Provider<DeviceReporter> deviceReporterProvider;
    private Provider<UpgradeManager> upgradeManagerProvider;
    private Provider<SongScoreManager> songScoreManagerProvider;
    private Provider<PlaylistAdvertManager> playlistAdvertManagerProvider;
    private Provider<SongRecordManager> songRecordManagerProvider;
    private Provider<IMaxReporter> imaxReporterProvider;
    private Provider<HardwareMuteController> hardwareMuteControllerProvider;
    private Provider<SongCommentService> feedbackRepo;
    private Provider<AdManager> adProvider;
    private Provider<AudioEqManager> analyticsProvider;
    private Provider<MicSoundDetector> micSoundDetectorProvider;
    private Provider<RoomCloseController> appDataProvider;
    private Provider<DiscoReporter> discoReporterProvider;
    private Provider<SingerSimilar> singerSimilarProvider;
    private Provider<MarqueeApi> marqueeApiProvider;
    private Provider<AiManager> aiManagerProvider;
    private Provider<AppSettings> appSettingsProvider;
    /**
     * accountProvider2 yields SignatureVerifier and has no link to accountProvider, which yields
     * PlayerController. Only the OttMainInjector layer reads it.
     */
    private Provider<SignatureVerifier> accountProvider2;
    private Provider<CommonConfig> commonConfigProvider;
    private Provider<MainActivityInjectorModule.MainActivitySubcomponent.Builder> mainActivityBuilderProvider;
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    private Provider<ScreenshotHelper> screenshotHelperProvider;
    private Provider<MonitorFileUploader> monitorFileUploaderProvider;
    private Provider<AiSongRepository> appSession;
    private Provider<AppStoreInstaller> appStoreInstallerProvider;
    private Provider<PlayerSelector> playerSelectorProvider;
    private Provider<OttNoticeService> noticeServiceProvider;
    private Provider<PlayerMonitor> playerMonitorProvider;
    private Provider<FireAlarmPlayer> fireAlarmPlayerProvider;
    private TemplateHelper templateHelper;
    private Provider<AgeTestInjectorModule.AgeTestSubcomponent.Builder> ageTestBuilderProvider;
    /**
     * The database provider's AppDatabase2 is handed to both OTT fragments through their
     * injectAppDatabase setters.
     */
    private Provider<AppDatabase2> databaseProvider;
    private Provider<AdRepository> adRepositoryProvider;
    private Provider<ListFeature> listFeatureProvider;
    private Provider<CookieJar> cookieJarProvider;
    private Provider<LightCtrl> lightCtrlProvider;
    private Provider<SystemFeature> systemProvider;
    private Provider<SysConfigRepository> appConfigRepo;

    /**
     * Activity-level subcomponent. Because it is an inner, non-static class, it and its nested
     * fragment subcomponents reach the outer component's providers without copying them. The
     * fragment builders and impls are nested here, so a fragment subcomponent can only exist
     * inside an instance of this class.
     */
    private final class FragmentSubcomponentImpl implements MainActivityInjectorModule.MainActivitySubcomponent {
        /**
         * Builder providers for the main and detail fragment subcomponents. They are kept
         * alongside the OTT and home-template builders declared below.
         */
        private Provider<MainFragmentInjectorModule.MainFragmentSubcomponent.Builder> mainBuilder;
        private Provider<DetailFragmentInjectorModule.DetailFragmentSubcomponent.Builder> detailBuilderProvider;

        /**
         * The ComponentProvider argument is not read, so the MainActivity seeded on it is not kept
         * by this subcomponent.
         */
        private FragmentSubcomponentImpl(ComponentProvider builder) {}

        /**
         * The builder argument is ignored. The fragment to inject arrives again through inject(), so
         * the one stored on the builder is never read here.
         */
        private final class OttMainSubcomponentImpl implements OttMainFragmentInjectorModule.OttMainFragmentSubcomponent {
            private OttMainSubcomponentImpl(OttMainSubcomponentBuilder builder) {}
            @Override
            public void inject(OttMainFragment fragment) {
                injectOttMainFragment(fragment);
            }

            /**
             * Order is base fragment fields, then BaseMainInjector fields, then OttMainInjector
             * fields. Several types are set at two layers (MamManager, SystemFeature,
             * SongRecordManager, MuseVolumeController, AppSettings). Each .get() is a separate
             * request, so whether both layers share one object depends on how that provider is
             * bound.
             */
            private OttMainFragment injectOttMainFragment(OttMainFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());

                // The same Application instance goes into every fragment's base layer. Replacing
                // it with a provider call would change what the fragments share.
                BaseFragmentInjector.injectApplication(fragment, application);

                // The base layer receives videoPlayerProvider2 wrapped by DoubleCheck.lazy, while line
                // 168 passes a direct instance from the same provider. Keep both calls if either
                // setter is moved.
                BaseFragmentInjector.injectLazyVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());

                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());

                // The BaseMainInjector block applies only to OttMainFragment. OttLaunchFragment
                // and HomeTplFragment receive the base fragment fields and then go straight to
                // their own injector.
                BaseMainInjector.injectAdRepository(fragment, adRepositoryProvider.get());

                BaseMainInjector.injectDeviceReporter(fragment, deviceReporterProvider.get());

                BaseMainInjector.injectSysConfigRepository(fragment, appConfigRepo.get());

                BaseMainInjector.injectMamManager(fragment, settingsRepository.get());

                // VodController arrives here as a direct instance, while OttLaunchFragment gets it
                // wrapped by DoubleCheck.lazy from the same accountFeature provider.
                BaseMainInjector.injectVodController(fragment, accountFeature.get());

                BaseMainInjector.injectAppSettings(fragment, appSettingsProvider.get());

                BaseMainInjector.injectVideoController(fragment, videoPlayerProvider2.get());

                BaseMainInjector.injectScreenshotHelper(fragment, screenshotHelperProvider.get());

                BaseMainInjector.injectMuseVolumeController(fragment, volumeControllerProvider.get());

                BaseMainInjector.injectPlaybackController(fragment, playbackControllerProvider.get());

                BaseMainInjector.injectLightCtrl(fragment, lightCtrlProvider.get());

                // With DoubleCheck.lazy, networkClient is not called during injection. The first
                // get() on the Lazy calls it and caches that result in this Lazy object alone, so
                // another fragment's Lazy makes its own request.
                BaseMainInjector.injectLazyErrorMessageResolver(fragment, DoubleCheck.lazy(networkClient));

                BaseMainInjector.injectOttLicenseManager(fragment, licenseManagerProvider.get());

                BaseMainInjector.injectSongRecordManager(fragment, songRecordManagerProvider.get());

                BaseMainInjector.injectAdManager(fragment, adProvider.get());

                BaseMainInjector.injectSystemFeature(fragment, systemProvider.get());

                BaseMainInjector.injectMonitorFileUploader(fragment, monitorFileUploaderProvider.get());

                BaseMainInjector.injectFireAlarmPlayer(fragment, fireAlarmPlayerProvider.get());

                BaseMainInjector.injectHardwareMuteController(fragment, hardwareMuteControllerProvider.get());

                BaseMainInjector.injectRoomCloseController(fragment, appDataProvider.get());

                // The OttMainInjector layer starts here and runs after every BaseMainInjector
                // setter. Any type set in both layers ends with the second value assigned to its
                // OttMainInjector field.
                OttMainInjector.injectUpgradeManager(fragment, upgradeManagerProvider.get());

                // PlayerController, ListFeature and CloudSongManager are passed wrapped by
                // DoubleCheck.lazy rather than as direct instances, matching the injectLazy setter names.
                OttMainInjector.injectLazyPlayerController(fragment, DoubleCheck.lazy(accountProvider));

                OttMainInjector.injectAiManager(fragment, aiManagerProvider.get());

                OttMainInjector.injectAiSongRepository(fragment, appSession.get());

                OttMainInjector.injectLazyListFeature(fragment, DoubleCheck.lazy(listFeatureProvider));

                OttMainInjector.injectSignatureVerifier(fragment, accountProvider2.get());

                OttMainInjector.injectMamManager(fragment, settingsRepository.get());

                OttMainInjector.injectSystemFeature(fragment, systemProvider.get());

                // PresentationManager comes from videoPlayerProvider, not from the VideoController
                // provider used in the base layer.
                OttMainInjector.injectPresentationManager(fragment, videoPlayerProvider.get());

                OttMainInjector.injectAppStoreManager(fragment, cacheFeature.get());

                OttMainInjector.injectAppStoreInstaller(fragment, appStoreInstallerProvider.get());

                OttMainInjector.injectSingerSimilar(fragment, singerSimilarProvider.get());

                OttMainInjector.injectSongRecordManager(fragment, songRecordManagerProvider.get());

                OttMainInjector.injectLazyCloudSongManager(fragment, DoubleCheck.lazy(accountSession));

                OttMainInjector.injectSongCommentService(fragment, feedbackRepo.get());

                OttMainInjector.injectSongScoreManager(fragment, songScoreManagerProvider.get());

                // The database is fetched eagerly at injection time, so AppDatabase2 must be
                // obtainable whenever OttMainFragment is injected.
                OttMainInjector.injectAppDatabase(fragment, databaseProvider.get());

                OttMainInjector.injectMuseVolumeController(fragment, volumeControllerProvider.get());

                OttMainInjector.injectPlayerSelector(fragment, playerSelectorProvider.get());

                OttMainInjector.injectPlaylistAdvertManager(fragment, playlistAdvertManagerProvider.get());

                OttMainInjector.injectOttNoticeService(fragment, noticeServiceProvider.get());

                OttMainInjector.injectPlayerMonitor(fragment, playerMonitorProvider.get());

                OttMainInjector.injectIMaxReporter(fragment, imaxReporterProvider.get());

                // analyticsProvider yields AudioEqManager, so the field name does not describe
                // what this setter receives.
                OttMainInjector.injectAudioEqManager(fragment, analyticsProvider.get());

                OttMainInjector.injectMicSoundDetector(fragment, micSoundDetectorProvider.get());

                OttMainInjector.injectAppSettings(fragment, appSettingsProvider.get());

                // The returned fragment is the same object that was passed in, and inject() discards
                // it.
                return fragment;
            }
        }

        /**
         * seedInstance() must be called before build() or buildInjector(), otherwise build() throws IllegalStateException
         * naming OttMainFragment.
         */
        private final class OttMainSubcomponentBuilder extends OttMainFragmentInjectorModule.OttMainFragmentSubcomponent.Builder {
            private OttMainFragment fragment;
            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttMainFragmentInjectorModule.OttMainFragmentSubcomponent buildInjector() {
                // The only read of the seeded fragment is this null check. buildInjector() passes
                // the builder to the impl constructor, which ignores it, and the fragment to fill
                // comes back through inject().
                if (fragment == null) {
                    throw new IllegalStateException(OttMainFragment.class.getCanonicalName() + " must be set");
                }
                return new OttMainSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(OttMainFragment fragment) {
                // Preconditions.checkNotNull throws NullPointerException for null, so a null
                // fragment fails here rather than later in build(). Seeding twice simply
                // overwrites the stored reference.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Lighter injection path for OttLaunchFragment. It sets the five base fragment fields,
         * then a few OttLaunchInjector fields, and skips the BaseMainInjector layer.
         */
        private final class OttLaunchSubcomponentImpl implements OttLaunchFragmentInjectorModule.OttLaunchFragmentSubcomponent {
            private OttLaunchSubcomponentImpl(OttLaunchSubcomponentBuilder builder) {}
            @Override
            public void inject(OttLaunchFragment fragment) {
                injectOttLaunchFragment(fragment);
            }

            private OttLaunchFragment injectOttLaunchFragment(OttLaunchFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());

                BaseFragmentInjector.injectApplication(fragment, application);

                BaseFragmentInjector.injectLazyVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());

                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());

                // The launch dependency and VodController are wrapped by DoubleCheck.lazy, so
                // neither provider runs until the fragment first calls get() on its Lazy.
                OttLaunchInjector.injectLazyLaunchDependency(fragment, DoubleCheck.lazy(launchDependencyProvider));

                OttLaunchInjector.injectLazyVodController(fragment, DoubleCheck.lazy(accountFeature));

                OttLaunchInjector.injectPresentationManager(fragment, videoPlayerProvider.get());

                OttLaunchInjector.injectSystemFeature(fragment, systemProvider.get());

                // launchFeatureProvider.get() runs during injection, unlike the lazily wrapped
                // launch dependency two setters earlier.
                OttLaunchInjector.injectLaunchFeature(fragment, launchFeatureProvider.get());

                OttLaunchInjector.injectAppDatabase(fragment, databaseProvider.get());

                // networkClient.get() is called eagerly here, so ErrorMessageResolver is created
                // or fetched at injection time, unlike the lazy handoff to OttMainFragment.
                OttLaunchInjector.injectErrorMessageResolver(fragment, networkClient.get());

                return fragment;
            }
        }

        /**
         * Same rule as the other builders: set the fragment with seedInstance() before build(), or an
         * IllegalStateException names OttLaunchFragment.
         */
        private final class OttLaunchSubcomponentBuilder extends OttLaunchFragmentInjectorModule.OttLaunchFragmentSubcomponent.Builder {
            /**
             * The stored fragment is only null-checked in buildInjector().
             * OttLaunchSubcomponentImpl receives the builder but ignores it.
             */
            private OttLaunchFragment fragment;
            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttLaunchFragmentInjectorModule.OttLaunchFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(OttLaunchFragment.class.getCanonicalName() + " must be set");
                }
                return new OttLaunchSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(OttLaunchFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injection path for HomeTplFragment: the base fragment fields, then three HomeTplInjector
         * fields, one of which is built locally instead of coming from a provider.
         */
        private final class HomeTplSubcomponentImpl implements HomeTplFragmentInjectorModule.HomeTplFragmentSubcomponent {
            private HomeTplSubcomponentImpl(HomeTplSubcomponentBuilder builder) {}
            /**
             * Each call constructs a new BannerImageLoader from the shared Application. Two
             * HomeTplFragment injections therefore get two separate loaders.
             */
            private BannerImageLoader createBannerImageLoader() {
                return new BannerImageLoader(application);
            }

            @Override
            public void inject(HomeTplFragment fragment) {
                injectHomeTplFragment(fragment);
            }

            private HomeTplFragment injectHomeTplFragment(HomeTplFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());

                BaseFragmentInjector.injectApplication(fragment, application);

                BaseFragmentInjector.injectLazyVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());

                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());

                // createBannerImageLoader() is called once per injection, so the fragment holds
                // the loader made for it.
                HomeTplInjector.injectBannerImageLoader(fragment, createBannerImageLoader());

                // The value for the home adapter comes from settingsProvider2; go by that
                // provider's type when tracing what the fragment receives.
                HomeTplInjector.injectHomeAdapter(fragment, settingsProvider2.get());

                // HomeTplFragment and OttMainFragment both draw from playbackControllerProvider,
                // each through its own get() request.
                HomeTplInjector.injectPlaybackController(fragment, playbackControllerProvider.get());

                return fragment;
            }
        }

        /**
         * build() throws IllegalStateException naming HomeTplFragment unless seedInstance() was called first.
         */
        private final class HomeTplSubcomponentBuilder extends HomeTplFragmentInjectorModule.HomeTplFragmentSubcomponent.Builder {
            private HomeTplFragment fragment;
            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public HomeTplFragmentInjectorModule.HomeTplFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(HomeTplFragment.class.getCanonicalName() + " must be set");
                }
                return new HomeTplSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(HomeTplFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }
    }

    /**
     * Builder for the activity subcomponent. A MainActivity must be set through seedInstance() before build() or
     * buildInjector().
     */
    private final class ComponentProvider extends MainActivityInjectorModule.MainActivitySubcomponent.Builder {
        /**
         * Holds the seeded MainActivity. It is checked for null in buildInjector() but not passed
         * to FragmentSubcomponentImpl.
         */
        private MainActivity activity;
        @Override
        public AndroidInjector build() {
            return buildInjector();
        }

        /**
         * Each call creates a new FragmentSubcomponentImpl, so repeated calls on one builder give
         * separate activity subcomponents that share the same outer providers.
         */
        public MainActivityInjectorModule.MainActivitySubcomponent buildInjector() {
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new FragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MainActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    /**
     * Static nested class, so it can exist before any AppComponentImpl. It is the only creator of
     * the outer component in this class.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        /**
         * The three module fields have no setters in this builder. Each stays null until
         * buildInjector() fills it with a default instance.
         */
        private FeatureModule featureModule;
        private AppModule appModule;
        private NetworkModule networkModule;
        private Application application;

        @Override
        public AppComponent.Builder application(Application application) {
            return setApplication(application);
        }

        @Override
        public AppComponent buildInjector() {
            // Missing modules get no-argument defaults before the Application check. For example,
            // with only application() called, all three modules are created and then
            // AppComponentImpl is built; with no Application, the modules are still assigned and
            // then IllegalStateException is thrown.
            if (featureModule == null) {
                this.featureModule = new FeatureModule();
            }
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }

            // The constructor receives the whole builder, so it can read the modules and the
            // Application filled in above.
            return new AppComponentImpl(this);
        }

        public AppComponentBuilder setApplication(Application application) {
            // The value goes through Preconditions.checkNotNull before being stored, as in every builder in this
            // file.
            this.application = Preconditions.checkNotNull(application);

            // Returning this lets a caller chain setApplication(...).buildInjector() on one
            // expression.
            return this;
        }
    }
}
