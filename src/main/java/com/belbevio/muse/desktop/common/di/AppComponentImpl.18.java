/*
 * Injects dependencies into an MlsService and into several fragments, using injector classes
 * nested inside one object that holds the providers. The outer class keeps providers, the
 * Application and a CoreModule, and every nested injector reads these fields through its enclosing
 * instance, so all injections made through one instance draw on the same providers. For a
 * fragment, callers first pass the fragment to a builder's seedInstance, then call build() to get
 * an injector, then call inject(fragment), which fills fields layer by layer through static
 * injector helpers. Most dependencies are resolved at injection time through get(), while some are
 * wrapped with DoubleCheck.lazy so that they are created only when first used.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.config.CommonConfig;
import com.belbevio.muse.desktop.common.di.module.AccountPageFragmentModule;
import com.belbevio.muse.desktop.common.di.module.CategoryFragmentModule;
import com.belbevio.muse.desktop.common.di.module.ChannelListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.DetailFragmentModule;
import com.belbevio.muse.desktop.common.di.module.EntryActivityModule;
import com.belbevio.muse.desktop.common.di.module.FavoriteFragmentModule;
import com.belbevio.muse.desktop.common.di.module.FragmentHostModule;
import com.belbevio.muse.desktop.common.di.module.HistoryFragmentModule;
import com.belbevio.muse.desktop.common.di.module.HomeTplFragmentModule;
import com.belbevio.muse.desktop.common.di.module.MlsServiceModule;
import com.belbevio.muse.desktop.common.di.module.MusicFragmentModule;
import com.belbevio.muse.desktop.common.di.module.NewSongFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttAddPubPlayFragmentModule;
import com.belbevio.muse.desktop.common.di.module.PhotoFragmentModule;
import com.belbevio.muse.desktop.common.di.module.PlaylistFragmentModule;
import com.belbevio.muse.desktop.common.di.module.RankFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SearchFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SettingFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SingerFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SongListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionHomePagerFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionMainFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TvDisplayModeFragmentModule;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.core.CoreModule;
import com.belbevio.muse.desktop.core.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.db.AppDatabase;
import com.belbevio.muse.desktop.db.dao.SongDao;
import com.belbevio.muse.desktop.feature.account.AccountManager;
import com.belbevio.muse.desktop.feature.advert.AdvertRepository;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.auth.AuthRepository;
import com.belbevio.muse.desktop.feature.download.DownloadManager;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.media.volume.VolumeController;
import com.belbevio.muse.desktop.feature.monitor.PlayerMonitor;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.TemplateRepository;
import com.belbevio.muse.desktop.feature.version.VersionAuthManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.http.HttpClient;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.BaseSimpleFragmentInjector;
import com.belbevio.muse.desktop.ui.base.helper.FragmentHelper;
import com.belbevio.muse.desktop.ui.base.main.BaseMainInjector;
import com.belbevio.muse.desktop.ui.base.navigator.Navigator;
import com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector;
import com.belbevio.muse.desktop.ui.ott.main.OttMainInjector;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeInjector;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.home.TabsTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.main.TabsTraditionMainFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainInjector;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.player.VideoPlayer;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.localserver.MlsServiceMembersInjector;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger component implementation that wires the application's injectors.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Providers shared by the nested injector classes, which reach them as inner classes through
     * the enclosing instance; whether two get() calls on one provider yield the same object
     * depends on how that provider was built.
     */
    private Provider<DownloadManager> downloadManagerProvider;
    private Provider<PlaybackController> playbackControllerProvider;
    private Provider<AppStoreManager> appStoreManagerProvider;
    private Provider<VersionAuthManager> versionAuthManagerProvider;
    private Provider<VideoPlayer> videoPlayerProvider;
    private Provider<VolumeController> volumeControllerProvider;
    private Provider<VodController> vodControllerProvider;
    private Provider<VideoController> videoControllerProvider;
    private Provider<AuthRepository> authRepository;
    private Provider<FragmentHelper> baseFragmentHelper;
    private Provider<Navigator> baseNavigator;
    /**
     * Held as a plain reference rather than a provider, so every injection receives this same
     * Application, and each TemplateRepository created below is built from it.
     */
    private Application application;
    private Provider<AdvertRepository> adProvider;
    private Provider<AppSettings> appSettingsProvider;
    private Provider<AccountManager> accountManager;
    private Provider<PlayerController> playerControllerProvider;
    private Provider<CommonConfig> commonConfigProvider;
    private Provider<FragmentHostModule.FragmentHostSubcomponent.Builder> fragmentHostSubcomponentBuilderProvider;
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    private Provider<PlayerMonitor> playerMonitorProvider;
    private Provider<BackKeyHandler> backKeyHandlerProvider;
    private CoreModule coreModule;
    private Provider<EntryActivityModule.EntryActivitySubcomponent.Builder> entryActivitySubcomponentBuilderProvider;
    private Provider<AppDatabase> databaseProvider;
    private Provider<ExternalStorageManager> externalStorageManagerProvider;
    private Provider<HttpClient> httpClientProvider;
    private Provider<SystemFeature> systemProvider;
    private Provider<SongDao> songDaoProvider;

    /**
     * Injects members into an MlsService; unlike the fragment injectors, everything it supplies is
     * deferred.
     */
    private final class MlsServiceInjector implements MlsServiceModule.MlsServiceSubcomponent {
        private MlsServiceInjector(MlsServiceSubcomponentBuilder builder) {}

        @Override
        public void inject(MlsService service) {
            // The injected service is returned by the helper, but the result is discarded here
            // because inject works on the caller's object in place.
            injectMlsService(service);
        }

        /**
         * Both dependencies are passed as DoubleCheck.lazy wrappers, so neither provider is called
         * during injection; the first get() on a wrapper calls its provider, and later get() calls
         * on the same wrapper return that cached result.
         */
        private MlsService injectMlsService(MlsService service) {
            MlsServiceMembersInjector.injectAppStoreManager(service, DoubleCheck.lazy(appStoreManagerProvider));
            MlsServiceMembersInjector.injectLocalServerData(service, DoubleCheck.lazy(localServerDataProvider));
            return service;
        }
    }

    /**
     * Groups the fragment injectors; each fragment type gets a builder that takes the fragment and
     * an injector that fills its fields.
     */
    private final class FragmentSubcomponentImpl implements FragmentHostModule.FragmentHostSubcomponent {
        /**
         * One builder provider per fragment type, each typed to the subcomponent builder of its
         * fragment module.
         */
        private Provider<DetailFragmentModule.DetailFragmentSubcomponent.Builder> detailBuilderProvider;
        private Provider<SongListFragmentModule.SongListFragmentSubcomponent.Builder> songListBuilderProvider;
        private Provider<SettingFragmentModule.SettingFragmentSubcomponent.Builder> settingBuilderProvider;
        private Provider<AccountPageFragmentModule.AccountPageFragmentSubcomponent.Builder> accountPageBuilderProvider;
        private Provider<OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent.Builder> ottAddPubPlayBuilderProvider;
        private Provider<TabsTraditionHomePagerFragmentModule.TabsTraditionHomePagerFragmentSubcomponent.Builder> tabsTraditionHomePagerBuilderProvider;
        private Provider<SingerFragmentModule.SingerFragmentSubcomponent.Builder> singerBuilderProvider;
        private Provider<SearchFragmentModule.SearchFragmentSubcomponent.Builder> searchBuilderProvider;
        private Provider<RankFragmentModule.RankFragmentSubcomponent.Builder> rankBuilderProvider;
        private Provider<PlaylistFragmentModule.PlaylistFragmentSubcomponent.Builder> playlistBuilderProvider;
        private Provider<HomeTplFragmentModule.HomeTplFragmentSubcomponent.Builder> homeTplFragmentInjector;
        private Provider<CategoryFragmentModule.CategoryFragmentSubcomponent.Builder> categoryBuilderProvider;
        private Provider<FavoriteFragmentModule.FavoriteFragmentSubcomponent.Builder> favoriteBuilderProvider;
        private Provider<HistoryFragmentModule.HistoryFragmentSubcomponent.Builder> historyBuilderProvider;
        private Provider<NewSongFragmentModule.NewSongFragmentSubcomponent.Builder> newSongBuilderProvider;
        private Provider<PhotoFragmentModule.PhotoFragmentSubcomponent.Builder> photoBuilderProvider;
        private Provider<MusicFragmentModule.MusicFragmentSubcomponent.Builder> musicBuilderProvider;
        private Provider<ChannelListFragmentModule.ChannelListFragmentSubcomponent.Builder> channelListBuilderProvider;

        /**
         * Injector for the tabbed home pager fragment: fragment base fields first, then the
         * home-screen layer from OttHomeInjector.
         */
        private final class TabsTraditionHomePagerSubcomponent
                implements TabsTraditionHomePagerFragmentModule.TabsTraditionHomePagerFragmentSubcomponent {
            private TabsTraditionHomePagerSubcomponent(TabsTraditionHomePagerSubcomponentBuilder builder) {}

            /**
             * Builds a new TemplateRepository on each call instead of going through a provider, so
             * each injected home-pager fragment gets its own repository built from the shared
             * Application.
             */
            private TemplateRepository templateRepository() {
                return new TemplateRepository(application);
            }

            @Override
            public void inject(TabsTraditionHomePagerFragment instance) {
                injectTabsTraditionHomePagerFragment(instance);
            }

            /**
             * Apart from the video controller, which is wrapped lazily, every dependency is
             * resolved now; one injection makes fifteen provider get() calls plus one new
             * TemplateRepository, so any failing provider fails the whole injection before the
             * method returns.
             */
            private TabsTraditionHomePagerFragment injectTabsTraditionHomePagerFragment(
                    TabsTraditionHomePagerFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(instance, application);
                // Wrapped lazily, so the video controller's provider is not called until the
                // fragment first asks for it.
                BaseFragmentInjector.injectVideoController(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.injectNavigator(instance, baseNavigator.get());
                BaseFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
                OttHomeInjector.injectAuthRepository(instance, authRepository.get());
                OttHomeInjector.injectPlaybackController(instance, playbackControllerProvider.get());
                OttHomeInjector.injectAppStoreManager(instance, appStoreManagerProvider.get());
                OttHomeInjector.injectPlayerController(instance, playerControllerProvider.get());
                OttHomeInjector.injectSystemFeature(instance, systemProvider.get());
                OttHomeInjector.injectVersionAuthManager(instance, versionAuthManagerProvider.get());
                OttHomeInjector.injectVolumeController(instance, volumeControllerProvider.get());
                OttHomeInjector.injectAccountManager(instance, accountManager.get());
                OttHomeInjector.injectDatabase(instance, databaseProvider.get());
                OttHomeInjector.injectTemplateRepository(instance, templateRepository());
                OttHomeInjector.injectBackKeyHandler(instance, backKeyHandlerProvider.get());
                OttHomeInjector.injectVodController(instance, vodControllerProvider.get());
                // Resolved eagerly here, whereas the main fragment below receives the external
                // storage manager as a lazy wrapper.
                OttHomeInjector.injectExternalStorageManager(instance, externalStorageManagerProvider.get());
                return instance;
            }
        }

        /**
         * Collects the fragment to inject; seedInstance must run before build, and one builder
         * instance keeps whatever fragment was seeded last.
         */
        private final class TabsTraditionHomePagerSubcomponentBuilder
                extends TabsTraditionHomePagerFragmentModule.TabsTraditionHomePagerFragmentSubcomponent.Builder {
            private TabsTraditionHomePagerFragment build;

            @Override
            public AndroidInjector<TabsTraditionHomePagerFragment> build() {
                return createSubcomponent();
            }

            /**
             * Enforces the call order: if build() runs with no seeded fragment, it throws
             * IllegalStateException with the fragment's canonical class name followed by " must be
             * set".
             */
            public TabsTraditionHomePagerFragmentModule.TabsTraditionHomePagerFragmentSubcomponent createSubcomponent() {
                if (build == null) {
                    throw new IllegalStateException(TabsTraditionHomePagerFragment.class.getCanonicalName()
                            + " must be set");
                }
                return new TabsTraditionHomePagerSubcomponent(this);
            }

            @Override
            public void seedInstance(TabsTraditionHomePagerFragment instance) {
                // checkNotNull throws NullPointerException on a null fragment, so a null argument
                // fails at seeding rather than leaving the field unset for the check in
                // createSubcomponent.
                this.build = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Injector for the tabbed main fragment, the largest path: it fills four layers in turn,
         * BaseFragmentInjector, BaseMainInjector, OttMainInjector and then TraditionMainInjector.
         */
        private final class TabsTraditionMainSubcomponent
                implements TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent {
            private TabsTraditionMainSubcomponent(TabsTraditionMainSubcomponentBuilder builder) {}

            @Override
            public void inject(TabsTraditionMainFragment instance) {
                injectFragment(instance);
            }

            /**
             * Several dependencies are requested once per layer that declares them, each with its
             * own get() call: settings repository, app settings, volume controller, song record
             * manager and system feature each twice. Whether both layers receive one shared object
             * therefore depends on the provider's scoping.
             */
            private TabsTraditionMainFragment injectFragment(TabsTraditionMainFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(instance, application);
                // The base layer receives the video controller lazily, but the BaseMainInjector
                // layer below calls get() on the same provider, so the controller is still
                // resolved during this injection.
                BaseFragmentInjector.injectVideoController(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.injectNavigator(instance, baseNavigator.get());
                BaseFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
                BaseMainInjector.injectAdManager(instance, adManagerProvider.get());
                BaseMainInjector.injectDeviceReporter(instance, deviceReporterProvider.get());
                BaseMainInjector.injectSysConfigRepository(instance, appConfigRepo.get());
                BaseMainInjector.injectSettingsRepository(instance, settingsRepository.get());
                BaseMainInjector.injectVodController(instance, vodControllerProvider.get());
                BaseMainInjector.injectAppSettings(instance, appSettingsProvider.get());
                BaseMainInjector.injectVideoController(instance, videoControllerProvider.get());
                BaseMainInjector.injectScreenshotHelper(instance, screenshotHelperProvider.get());
                BaseMainInjector.injectVolumeController(instance, volumeControllerProvider.get());
                BaseMainInjector.injectPlaybackController(instance, playbackControllerProvider.get());
                BaseMainInjector.injectLightController(instance, lightControllerProvider.get());
                // Network client, download manager, external storage manager and account session
                // are the four lazy wrappers in this method, so their providers run only on first
                // use by the fragment.
                BaseMainInjector.injectNetworkClient(instance, DoubleCheck.lazy(networkClient));
                BaseMainInjector.injectVersionAuthManager(instance, versionAuthManagerProvider.get());
                BaseMainInjector.injectSongRecordManager(instance, songRecordManagerProvider.get());
                BaseMainInjector.injectAdvertRepository(instance, adProvider.get());
                BaseMainInjector.injectSystemFeature(instance, systemProvider.get());
                BaseMainInjector.injectMonitorFileUploader(instance, monitorFileUploaderProvider.get());
                BaseMainInjector.injectMusicQueueManager(instance, musicQueueManagerProvider.get());
                BaseMainInjector.injectHardwareMuteController(instance, hardwareMuteControllerProvider.get());
                BaseMainInjector.injectAppDataManager(instance, appDataProvider.get());
                // From here the OttMainInjector layer fills its own fields; its setters write to
                // that layer, so overlapping names with BaseMainInjector do not replace the
                // earlier values.
                OttMainInjector.injectFireAlarmPlayer(instance, fireAlarmPlayerProvider.get());
                OttMainInjector.injectDownloadManager(instance, DoubleCheck.lazy(downloadManagerProvider));
                OttMainInjector.injectAiManager(instance, aiManagerProvider.get());
                OttMainInjector.injectAudioPath(instance, audioPathProvider.get());
                OttMainInjector.injectExternalStorageManager(instance,
                        DoubleCheck.lazy(externalStorageManagerProvider));
                OttMainInjector.injectPlayerController(instance, playerControllerProvider.get());
                OttMainInjector.injectSettingsRepository(instance, settingsRepository.get());
                OttMainInjector.injectSystemFeature(instance, systemProvider.get());
                OttMainInjector.injectVideoPlayer(instance, videoPlayerProvider.get());
                OttMainInjector.injectCacheMonitor(instance, cacheMonitorProvider.get());
                OttMainInjector.injectCacheFileManager(instance, cacheFileManagerProvider.get());
                OttMainInjector.injectSongScoreManager(instance, songScoreManagerProvider.get());
                OttMainInjector.injectSongRecordManager(instance, songRecordManagerProvider.get());
                OttMainInjector.injectAccountSession(instance, DoubleCheck.lazy(accountSession));
                OttMainInjector.injectFeedbackRepository(instance, feedbackRepo.get());
                OttMainInjector.injectSingerSimilarity(instance, singerSimilarityProvider.get());
                OttMainInjector.injectDatabase(instance, databaseProvider.get());
                OttMainInjector.injectVolumeController(instance, volumeControllerProvider.get());
                OttMainInjector.injectSourceManager(instance, sourceManagerProvider.get());
                OttMainInjector.injectCacheBootManager(instance, cacheBootManagerProvider.get());
                OttMainInjector.injectAlarmHandler(instance, alarmHandlerProvider.get());
                OttMainInjector.injectPlayerMonitor(instance, playerMonitorProvider.get());
                OttMainInjector.injectLightEffectManager(instance, lightEffectManagerProvider.get());
                OttMainInjector.injectAnalytics(instance, analyticsProvider.get());
                OttMainInjector.injectMicSoundDetector(instance, micSoundDetectorProvider.get());
                OttMainInjector.injectAppSettings(instance, appSettingsProvider.get());
                // TraditionMainInjector runs last and adds the account manager and market manager.
                TraditionMainInjector.injectAccountManager(instance, accountManager.get());
                TraditionMainInjector.injectMarketManager(instance, marketManagerProvider.get());
                return instance;
            }
        }

        /**
         * Same contract as the home-pager builder: seed the main fragment with seedInstance, then
         * call build().
         */
        private final class TabsTraditionMainSubcomponentBuilder
                extends TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent.Builder {
            private TabsTraditionMainFragment build;

            @Override
            public AndroidInjector<TabsTraditionMainFragment> build() {
                return createSubcomponent();
            }

            public TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent createSubcomponent() {
                if (build == null) {
                    // Throws when build() runs before any successful seedInstance.
                    throw new IllegalStateException(TabsTraditionMainFragment.class.getCanonicalName() + " must be set");
                }
                return new TabsTraditionMainSubcomponent(this);
            }

            @Override
            public void seedInstance(TabsTraditionMainFragment instance) {
                this.build = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Lighter path for the display-mode settings fragment: BaseSimpleFragmentInjector sets
         * only the view model factory and auth repository, then one more field is set for this
         * screen.
         */
        private final class TvDisplayModeSubcomponentImpl
                implements TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent {
            private TvDisplayModeSubcomponentImpl(TvDisplayModeSubcomponentBuilder builder) {}

            @Override
            public void inject(TvDisplayModeFragment instance) {
                injectTvDisplayModeFragment(instance);
            }

            /**
             * Makes three provider get() calls and wraps nothing lazily, so all three objects
             * exist once inject returns.
             */
            private TvDisplayModeFragment injectTvDisplayModeFragment(TvDisplayModeFragment instance) {
                BaseSimpleFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
                BaseSimpleFragmentInjector.injectAuthRepository(instance, authRepository.get());
                TvDisplayModeInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
                return instance;
            }
        }

        /**
         * Builder for the display-mode fragment; build() fails unless a non-null fragment was
         * seeded first.
         */
        private final class TvDisplayModeSubcomponentBuilder
                extends TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent.Builder {
            private TvDisplayModeFragment build;

            @Override
            public AndroidInjector<TvDisplayModeFragment> build() {
                return createSubcomponent();
            }

            public TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent createSubcomponent() {
                if (build == null) {
                    // The message names the fragment class so the failing builder can be
                    // identified from the exception alone.
                    throw new IllegalStateException(TvDisplayModeFragment.class.getCanonicalName() + " must be set");
                }

                return new TvDisplayModeSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TvDisplayModeFragment instance) {
                this.build = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Injector for the screen that adds a public play source; it shares the simple base layer
         * with the display-mode fragment.
         */
        private final class OttAddPubPlayFragmentInjector
                implements OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent {
            private OttAddPubPlayFragmentInjector(OttAddPubPlayBuilder builder) {}

            @Override
            public void inject(OttAddPubPlayFragment instance) {
                injectOttAddPubPlayFragment(instance);
            }

            /**
             * All four dependencies are resolved eagerly: the two base fields, then the source
             * manager and device info for this screen.
             */
            private OttAddPubPlayFragment injectOttAddPubPlayFragment(OttAddPubPlayFragment instance) {
                BaseSimpleFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
                BaseSimpleFragmentInjector.injectAuthRepository(instance, authRepository.get());
                OttAddPubPlayInjector.injectSourceManager(instance, sourceManagerProvider.get());
                OttAddPubPlayInjector.injectDeviceInfo(instance, deviceInfo.get());
                return instance;
            }
        }

        /**
         * Builder for the add-public-play fragment, with the same seed-then-build order as the
         * other builders.
         */
        private final class OttAddPubPlayBuilder
                extends OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent.Builder {
            private OttAddPubPlayFragment build;

            @Override
            public AndroidInjector<OttAddPubPlayFragment> build() {
                return createSubcomponent();
            }

            /**
             * Creates a new injector on every successful call, so calling build() twice gives two
             * separate injector objects for the same seeded fragment.
             */
            public OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent createSubcomponent() {
                if (build == null) {
                    throw new IllegalStateException(OttAddPubPlayFragment.class.getCanonicalName() + " must be set");
                }

                return new OttAddPubPlayFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttAddPubPlayFragment instance) {
                // A null fragment is rejected here with NullPointerException, and any earlier
                // seeded fragment stays in place because the assignment never runs.
                this.build = Preconditions.checkNotNull(instance);
            }
        }
    }
}
