/*
 * Builds the application-wide dependency graph by turning the modules held in the builder into
 * providers, in the order the dependencies require, inside initialize. Most providers are wrapped
 * with DoubleCheck, so each gives one lazily created instance per component, made on its first
 * get(). A few are left unscoped, and every get() on those builds a new object. Dependency cycles
 * are broken by handing DelegateFactory placeholders to consumers first and pointing them at the
 * real provider later. The order of assignments matters because each factory captures the provider
 * references passed to its create() call at that moment.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.config.CommonConfig_Factory;
import com.belbevio.muse.desktop.common.config.LocalConfig_Factory;
import com.belbevio.muse.desktop.common.di.module.AgeTestSubcomponent;
import com.belbevio.muse.desktop.common.di.module.AppModule_ProvideAppDatabase2Factory;
import com.belbevio.muse.desktop.common.di.module.AppModule_ProvideFileManagerFactory;
import com.belbevio.muse.desktop.common.di.module.AppModule_ProvideMuseHttpClientFactory;
import com.belbevio.muse.desktop.common.di.module.AppModule_ProvideSocketListenersFactory;
import com.belbevio.muse.desktop.common.di.module.DatabaseModule_ProvideAppDatabaseFactory;
import com.belbevio.muse.desktop.common.di.module.DatabaseModule_ProvideLicenseDaoFactory;
import com.belbevio.muse.desktop.common.di.module.DatabaseModule_ProvideOrderMediaDaoFactory;
import com.belbevio.muse.desktop.common.di.module.DatabaseModule_ProvideSkinPackageDaoFactory;
import com.belbevio.muse.desktop.common.di.module.FragmentBindingModule;
import com.belbevio.muse.desktop.common.di.module.NetworkModule_ProvideCookieJarFactory;
import com.belbevio.muse.desktop.common.di.module.NetworkModule_ProvideDbHelperFactory;
import com.belbevio.muse.desktop.common.di.module.NetworkModule_ProvideGsonFactory;
import com.belbevio.muse.desktop.common.di.module.NetworkModule_ProvideHttpClientFactory;
import com.belbevio.muse.desktop.common.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.belbevio.muse.desktop.common.di.module.ServiceBindingModule;
import com.belbevio.muse.desktop.db.dao.LicenseDao;
import com.belbevio.muse.desktop.feature.account.AccountManager;
import com.belbevio.muse.desktop.feature.account.AccountManager_Factory;
import com.belbevio.muse.desktop.feature.account.LoginHelper;
import com.belbevio.muse.desktop.feature.account.LoginHelper_Factory;
import com.belbevio.muse.desktop.feature.account.ProfileManager;
import com.belbevio.muse.desktop.feature.account.ProfileManager_Factory;
import com.belbevio.muse.desktop.feature.activation.ActivationManager;
import com.belbevio.muse.desktop.feature.activation.ActivationManager_Factory;
import com.belbevio.muse.desktop.feature.ad.AdManager_Factory;
import com.belbevio.muse.desktop.feature.ad.AdScheduler;
import com.belbevio.muse.desktop.feature.ad.AdScheduler_Factory;
import com.belbevio.muse.desktop.feature.agetest.AgeTestManager;
import com.belbevio.muse.desktop.feature.agetest.AgeTestManager_Factory;
import com.belbevio.muse.desktop.feature.ai.AiManager_Factory;
import com.belbevio.muse.desktop.feature.ai.MiTokenManager_Factory;
import com.belbevio.muse.desktop.feature.auth.AuthManager;
import com.belbevio.muse.desktop.feature.auth.AuthManager_Factory;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState_Factory;
import com.belbevio.muse.desktop.feature.bookmark.BookmarkManager;
import com.belbevio.muse.desktop.feature.bookmark.BookmarkManager_Factory;
import com.belbevio.muse.desktop.feature.cache.CacheFeature;
import com.belbevio.muse.desktop.feature.cache.CacheFeature_Factory;
import com.belbevio.muse.desktop.feature.cache.CacheStore;
import com.belbevio.muse.desktop.feature.cache.CacheStore_Factory;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager_Factory;
import com.belbevio.muse.desktop.feature.cloudsong.queue.QueueHelper_Factory;
import com.belbevio.muse.desktop.feature.cloudsong.queue.QueueWorker_Factory;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager_Factory;
import com.belbevio.muse.desktop.feature.favorite.FavoriteManager;
import com.belbevio.muse.desktop.feature.favorite.FavoriteManager_Factory;
import com.belbevio.muse.desktop.feature.feedback.AppDataManager;
import com.belbevio.muse.desktop.feature.feedback.AppDataManager_Factory;
import com.belbevio.muse.desktop.feature.feedback.FeedbackManager;
import com.belbevio.muse.desktop.feature.feedback.FeedbackManager_Factory;
import com.belbevio.muse.desktop.feature.file.FileManager;
import com.belbevio.muse.desktop.feature.importer.ImportManager;
import com.belbevio.muse.desktop.feature.importer.ImportManager_Factory;
import com.belbevio.muse.desktop.feature.interactive.InteractiveFeature;
import com.belbevio.muse.desktop.feature.interactive.InteractiveFeature_Factory;
import com.belbevio.muse.desktop.feature.interactive.InteractiveManager;
import com.belbevio.muse.desktop.feature.interactive.InteractiveManager_Factory;
import com.belbevio.muse.desktop.feature.light.LightCtrl_Factory;
import com.belbevio.muse.desktop.feature.log.LogUploader;
import com.belbevio.muse.desktop.feature.log.LogUploader_Factory;
import com.belbevio.muse.desktop.feature.main.MainPageManager;
import com.belbevio.muse.desktop.feature.main.MainPageManager_Factory;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.mic.MicController;
import com.belbevio.muse.desktop.feature.mic.MicController_Factory;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.mic.MicSoundDetector_Factory;
import com.belbevio.muse.desktop.feature.notification.NotificationCenter;
import com.belbevio.muse.desktop.feature.notification.NotificationCenter_Factory;
import com.belbevio.muse.desktop.feature.playback.adapter.PlaybackAdapter;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector_Factory;
import com.belbevio.muse.desktop.feature.playrecord.PlayRecordManager;
import com.belbevio.muse.desktop.feature.playrecord.PlayRecordManager_Factory;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeManager;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeManager_Factory;
import com.belbevio.muse.desktop.feature.share.SongShareManager;
import com.belbevio.muse.desktop.feature.share.SongShareManager_Factory;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier_Factory;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager_Factory;
import com.belbevio.muse.desktop.feature.store.StoreImageLoader;
import com.belbevio.muse.desktop.feature.store.StoreImageLoader_Factory;
import com.belbevio.muse.desktop.feature.store.StoreMaterialManager_Factory;
import com.belbevio.muse.desktop.feature.store.StoreSyncManager;
import com.belbevio.muse.desktop.feature.store.StoreSyncManager_Factory;
import com.belbevio.muse.desktop.feature.store.stats.StoreStatsManager;
import com.belbevio.muse.desktop.feature.store.stats.StoreStatsManager_Factory;
import com.belbevio.muse.desktop.feature.sync.SyncManager;
import com.belbevio.muse.desktop.feature.sync.SyncManager_Factory;
import com.belbevio.muse.desktop.feature.system.SystemFeature_Factory;
import com.belbevio.muse.desktop.feature.task.TaskManager;
import com.belbevio.muse.desktop.feature.task.TaskManager_Factory;
import com.belbevio.muse.desktop.feature.template.HomeTabLoader_Factory;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager_Factory;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager_Factory;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager_Factory;
import com.belbevio.muse.desktop.feature.userstate.UserState;
import com.belbevio.muse.desktop.feature.userstate.UserState_Factory;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.httpserver.HttpServer_Factory;
import com.belbevio.muse.desktop.network.state.NetworkMonitor;
import com.belbevio.muse.desktop.network.state.NetworkMonitor_Factory;
import com.belbevio.muse.desktop.repository.AppSettings_Factory;
import com.belbevio.muse.desktop.repository.DeviceRepository_Factory;
import com.belbevio.muse.desktop.repository.DiscoReporter_Factory;
import com.belbevio.muse.desktop.repository.HttpStore;
import com.belbevio.muse.desktop.repository.HttpStore_Factory;
import com.belbevio.muse.desktop.repository.LicenseRepository;
import com.belbevio.muse.desktop.repository.LicenseRepository_Factory;
import com.belbevio.muse.desktop.repository.LogRepository;
import com.belbevio.muse.desktop.repository.LogRepository_Factory;
import com.belbevio.muse.desktop.repository.LoginRepository_Factory;
import com.belbevio.muse.desktop.repository.MarqueeApi;
import com.belbevio.muse.desktop.repository.MarqueeApi_Factory;
import com.belbevio.muse.desktop.repository.PlaylistRepository;
import com.belbevio.muse.desktop.repository.PlaylistRepository_Factory;
import com.belbevio.muse.desktop.repository.QrcodeRepository;
import com.belbevio.muse.desktop.repository.QrcodeRepository_Factory;
import com.belbevio.muse.desktop.repository.RoomServiceCtrl_Factory;
import com.belbevio.muse.desktop.repository.SingerListCtrl_Factory;
import com.belbevio.muse.desktop.repository.SkinPackageRepository_Factory;
import com.belbevio.muse.desktop.repository.SongRepository_Factory;
import com.belbevio.muse.desktop.repository.TagRepository;
import com.belbevio.muse.desktop.repository.TagRepository_Factory;
import com.belbevio.muse.desktop.repository.UserApi_Factory;
import com.belbevio.muse.desktop.ui.base.navigation.BaseNavigator;
import com.belbevio.muse.desktop.ui.base.navigation.BaseNavigator_Factory;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.base.qrcode.OttMainView_Factory;
import com.belbevio.muse.desktop.ui.base.home.OttMainPresenter;
import com.belbevio.muse.desktop.ui.base.qrcode.presenter.OttMainPresenter_Factory;
import com.belbevio.muse.desktop.ui.video.VideoPlayer;
import com.belbevio.muse.desktop.ui.video.VideoPlayer_Factory;
import com.belbevio.muse.desktop.ui.video.player.VideoPlayerCreator;
import com.belbevio.muse.desktop.ui.video.player.VideoPlayerCreator_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

// Dagger component that wires the application's dependency graph.
public final class AppComponentImpl implements AppComponent {
  /**
   * Kept as a raw, unscoped factory so that one factory object can be passed to both
   * AccountManager and ProfileManager. Each get() on it builds a new UserApi. It is assigned
   * inside the AccountManager step, so any code that reads it must run after that step.
   */
  private UserApi_Factory userApiFactory;
  /**
   * The generic type, not the field name, tells what each provider in this block yields. Here it
   * is the scoped AccountManager.
   */
  private Provider<AccountManager> accountProvider;
  /**
   * Scoped HttpStore, built from the shared app HTTP client alone.
   */
  private Provider<HttpStore> accountRepository;
  /**
   * Scoped LicenseDao taken from the DatabaseModule database. It is consumed by LicenseRepository.
   */
  private Provider<LicenseDao> configProvider;
  private Provider<LicenseRepository> deviceProvider;
  private Provider<QrcodeRepository> accountFactory;
  private Provider<QrcodeManager> mediaProvider;
  /**
   * Starts and stays a DelegateFactory placeholder in initialize. VideoPlayer, CacheFeature,
   * ImportManager, OttMainPresenter, QueueHelper and FeedbackManager all receive it, and any get()
   * through it fails until setDelegatedProvider has been called.
   */
  private Provider<PlaybackController> playbackController;
  private Provider<HttpServer> httpServer;
  private Provider<LogRepository> logRepository;
  /**
   * First holds a DelegateFactory, then is overwritten with the scoped ExternalStorageManager
   * provider. Consumers wired before the swap keep the placeholder, which forwards to that same
   * scoped provider.
   */
  private Provider<ExternalStorageManager> externalStorageManager;
  private Provider<FavoriteManager> favoriteFeature;
  /**
   * Same placeholder-then-swap pattern as externalStorageManager. It breaks the loop in which
   * MainPageManager needs OttMainView, OttMainView needs OttMainPresenter, and OttMainPresenter
   * needs MainPageManager.
   */
  private Provider<MainPageManager> mainPageManager;
  private Provider<VideoPlayerCreator> videoPlayerProvider;
  /**
   * DelegateFactory placeholder for PlaybackAdapter, handed to VideoPlayer and OttMainPresenter.
   * Through it, get() works only once a delegate is set.
   */
  private Provider<PlaybackAdapter> playbackAdapter;
  private Provider<UserState> accountFeature;
  /**
   * Holds CloudSongManager. It starts as a DelegateFactory because VideoPlayer and
   * OttMainPresenter take it before QueueHelper and QueueWorker, the inputs CloudSongManager is
   * built from, exist.
   */
  private Provider<CloudSongManager> accountSession;
  private Provider<AutoPlayState> autoPlayState;
  private Provider<VideoPlayer> videoPlayerProvider2;
  private Provider<NetworkMonitor> networkClient;
  private Provider<AuthManager> authRepository;
  /**
   * Holds MamManager as a DelegateFactory placeholder passed to CacheStore, StoreSyncManager and
   * AgeTestManager. Any get() through it fails until a delegate is set.
   */
  private Provider<MamManager> settingsRepository;
  private Provider<CacheStore> cacheStore;
  /**
   * Holds OttMainView. It begins as a placeholder because CacheFeature needs it, while OttMainView
   * depends on CacheFeature through OttMainPresenter.
   */
  private Provider<OttMainView> baseFragmentHelper;
  private Provider<CacheFeature> cacheFeature;
  private Provider<BaseNavigator> baseNavigator;
  private Application application;
  private Provider<PlaylistRepository> ratingProvider2;
  private Provider<ProfileManager> profileProvider;
  private Provider<LoginHelper> loginProvider;
  private Provider<BookmarkManager> bookmarkProvider;
  private Provider<TagRepository> tagProvider;
  private Provider<NotificationCenter> notificationProvider;
  private Provider<StoreSyncManager> storeSyncManager;
  private Provider<FileManager> fileProvider;
  private Provider<UpgradeManager> upgradeManager;
  private Provider<StoreImageLoader> imageProvider;
  private Provider<InteractiveManager> interactiveManager;
  private Provider<ActivationManager> activationManager;
  private Provider<PlayRecordManager> cacheProvider;
  private Provider<TaskManager> taskProvider;
  private Provider<LogUploader> logProvider;
  private Provider<SongShareManager> songShareProvider;
  private Provider<MicController> micController;
  private Provider<FeedbackManager> feedbackProvider;
  private Provider<AgeTestManager> settingsProvider;
  private Provider<AdScheduler> adProvider;
  private Provider<StoreStatsManager> analyticsProvider;
  private Provider<MicSoundDetector> micSoundDetector;
  private Provider<AppDataManager> appDataProvider;
  private Provider<ImportManager> importProvider;
  private Provider<OttMainPresenter> activityProvider;
  private Provider<MarqueeApi> configRepo;
  private Provider<SyncManager> syncProvider;
  private Provider<InteractiveFeature> interactiveFeature;

  // Providers created as DelegateFactory break dependency cycles; their delegate is set once the
  // real provider has been built.
  private void initialize(AppComponentBuilder builder) {
    // Unscoped: each get() returns a fresh ComponentProvider as the fragment subcomponent factory,
    // and nothing is cached between calls.
    this.ageTestBuilderProvider =
        new Provider<FragmentBindingModule.FragmentSubcomponentBuilder.Factory>() {
          @Override
          public FragmentBindingModule.FragmentSubcomponentBuilder.Factory get() {
            return new ComponentProvider();
          }
        };
    // Also unscoped: every get() creates a new AgeTestActivitySubcomponentBuilder.
    this.ageTestBuilderProvider2 =
        new Provider<AgeTestSubcomponent.AgeTestActivitySubcomponent.AgeTestActivityBuilder>() {
          @Override
          public AgeTestSubcomponent.AgeTestActivitySubcomponent.AgeTestActivityBuilder get() {
            return new AgeTestActivitySubcomponentBuilder();
          }
        };
    // Each get() returns a new ComponentModule as the service subcomponent factory.
    this.serviceBuilderProvider =
        new Provider<ServiceBindingModule.ServiceSubcomponent.Factory>() {
          @Override
          public ServiceBindingModule.ServiceSubcomponent.Factory get() {
            return new ComponentModule();
          }
        };
    // Exposes the Application passed to the builder as a provider, so factories can depend on it
    // like any other binding. Every get() returns that same object.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // DoubleCheck.provider makes the wrapped provider a lazy, thread-safe singleton for this
    // component: the factory runs on the first get() and later calls return the cached object.
    // Gson comes first because the database and the HTTP client below take it.
    this.gsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));
    // Must follow applicationProvider and gsonProvider. A factory stores whatever reference it is
    // given, so passing a field that is not yet assigned would store null and fail only when the
    // database is first requested.
    this.databaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideAppDatabase2Factory.create(
                builder.appModule, applicationProvider, gsonProvider));
    this.adManager = DoubleCheck.provider(AdManager_Factory.create(applicationProvider));
    // PlayerSelector depends only on the AppModule database. Many later providers, including
    // HttpServer, VideoPlayer and AuthManager, take this contentProvider.
    this.contentProvider = DoubleCheck.provider(PlayerSelector_Factory.create(databaseProvider));
    // The cookie jar reads the AppModule database, so it has to be created after databaseProvider.
    this.cookieJar =
        DoubleCheck.provider(
            NetworkModule_ProvideCookieJarFactory.create(builder.networkModule, databaseProvider));
    this.httpClient =
        DoubleCheck.provider(
            NetworkModule_ProvideHttpClientFactory.create(builder.networkModule, applicationProvider));
    // Left unscoped: each get() calls the NetworkModule method again instead of reusing a result.
    // Both networkProvider and okHttpClientProvider receive it.
    this.dbHelper = NetworkModule_ProvideDbHelperFactory.create(builder.networkModule);
    // Combines five earlier providers into the app HTTP client. Because it is scoped, every
    // repository and manager that takes networkProvider shares one client instance.
    this.networkProvider =
        DoubleCheck.provider(
            AppModule_ProvideMuseHttpClientFactory.create(builder.appModule,
                applicationProvider,
                cookieJar,
                httpClient,
                dbHelper,
                gsonProvider));
    this.lightCtrl = DoubleCheck.provider(LightCtrl_Factory.create());
    this.systemProvider = DoubleCheck.provider(SystemFeature_Factory.create(applicationProvider));
    // A second database from DatabaseModule, separate from the AppModule one in databaseProvider.
    // The skin package, order media and license DAOs all come from this one.
    this.appDatabaseProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideAppDatabaseFactory.create(builder.databaseModule, applicationProvider));
    this.skinPackageDao =
        DoubleCheck.provider(
            DatabaseModule_ProvideSkinPackageDaoFactory.create(builder.databaseModule, appDatabaseProvider));
    // HomeTabLoader must be built before SkinPackageManager, which takes it together with the skin
    // package DAO and repository.
    this.templateFeatureProvider =
        DoubleCheck.provider(HomeTabLoader_Factory.create(gsonProvider, applicationProvider));
    this.deviceRepository =
        DoubleCheck.provider(DeviceRepository_Factory.create(applicationProvider, databaseProvider));
    this.skinPackageRepository =
        DoubleCheck.provider(
            SkinPackageRepository_Factory.create(networkProvider, deviceRepository, skinPackageDao));
    this.templateFeature =
        DoubleCheck.provider(
            SkinPackageManager_Factory.create(
                applicationProvider,
                gsonProvider,
                skinPackageDao,
                templateFeatureProvider,
                skinPackageRepository));
    // StoreMaterialManager is the first consumer of templateFeature, so the skin package chain
    // above has to be complete by this point.
    this.storeMaterialManager =
        DoubleCheck.provider(
            StoreMaterialManager_Factory.create(
                applicationProvider,
                networkProvider,
                databaseProvider,
                systemProvider,
                templateFeature));
    // First DelegateFactory placeholder. AppDataManager, MainPageManager, QueueHelper,
    // QueueWorker, LoginHelper, TaskManager and FeedbackManager receive it, and any get() through
    // it throws until setDelegatedProvider runs.
    this.appConfigRepo = new DelegateFactory<>();
    this.orderMediaDao =
        DoubleCheck.provider(
            DatabaseModule_ProvideOrderMediaDaoFactory.create(builder.databaseModule, appDatabaseProvider));
    this.localConfig = DoubleCheck.provider(LocalConfig_Factory.create(applicationProvider));
    // SongRepository takes the orderMediaDao and localConfig created just above, so those two
    // lines must stay ahead of it.
    this.songRepository =
        DoubleCheck.provider(
            SongRepository_Factory.create(
                applicationProvider, networkProvider, orderMediaDao, localConfig));
    // The inline assignment stores the unscoped UserApi factory in userApiFactory while passing it
    // to AccountManager. ProfileManager later reuses that field, so this step must keep running
    // before the ProfileManager step.
    this.accountProvider =
        DoubleCheck.provider(
            AccountManager_Factory.create(
                userApiFactory = UserApi_Factory.create(networkProvider),
                databaseProvider,
                songRepository));
    this.accountRepository =
        DoubleCheck.provider(HttpStore_Factory.create(networkProvider));
    this.configProvider =
        DoubleCheck.provider(
            DatabaseModule_ProvideLicenseDaoFactory.create(builder.databaseModule, appDatabaseProvider));
    // LicenseRepository is built from the LicenseDao just created plus the shared HTTP client,
    // device repository and Gson.
    this.deviceProvider =
        DoubleCheck.provider(
            LicenseRepository_Factory.create(
                networkProvider,
                configProvider,
                deviceRepository,
                gsonProvider));
    this.accountFactory =
        DoubleCheck.provider(
            QrcodeRepository_Factory.create(
                applicationProvider, databaseProvider, deviceRepository, networkProvider));
    // QrcodeManager wraps the QrcodeRepository built on the previous step. MainPageManager,
    // VideoPlayer and TaskManager later take it.
    this.mediaProvider =
        DoubleCheck.provider(QrcodeManager_Factory.create(accountFactory));
    // Placeholder for PlaybackController. It is passed along from here on and is never replaced
    // within initialize.
    this.playbackController = new DelegateFactory<>();
    // HttpServer is scoped, so SyncManager, ProfileManager and ExternalStorageManager all share
    // the one server object.
    this.httpServer =
        DoubleCheck.provider(
            HttpServer_Factory.create(
                networkProvider, gsonProvider, contentProvider, databaseProvider));
    this.logRepository =
        DoubleCheck.provider(LogRepository_Factory.create(networkProvider));
    this.externalStorageManager = new DelegateFactory<>();
    // FavoriteManager needs ExternalStorageManager, and ExternalStorageManager needs
    // FavoriteManager, so FavoriteManager receives the placeholder. In the statement that follows,
    // Java evaluates the cast on the field, which still holds the DelegateFactory, before
    // evaluating the argument that reassigns the field to the scoped provider. The delegate is
    // therefore set on the placeholder, and later consumers such as CacheStore receive the scoped
    // provider directly; both paths reach the same instance.
    this.favoriteFeature =
        DoubleCheck.provider(
            FavoriteManager_Factory.create(
                applicationProvider, networkProvider, externalStorageManager, deviceRepository));
    ((DelegateFactory<ExternalStorageManager>) externalStorageManager).setDelegatedProvider(
        externalStorageManager =
            DoubleCheck.provider(
                ExternalStorageManager_Factory.create(
                    httpServer,
                    logRepository,
                    songRepository,
                    networkProvider,
                    contentProvider,
                    favoriteFeature)));
    // Placeholder for MainPageManager. AppDataManager and OttMainPresenter take it before the real
    // provider is built from OttMainView.
    this.mainPageManager = new DelegateFactory<>();
    // VideoPlayerCreator needs only the application and PlayerSelector. It is the second argument
    // to VideoPlayer below.
    this.videoPlayerProvider =
        DoubleCheck.provider(VideoPlayerCreator_Factory.create(applicationProvider, contentProvider));
    // Placeholder for PlaybackAdapter. Like playbackController, it is not replaced within
    // initialize.
    this.playbackAdapter = new DelegateFactory<>();
    this.accountFeature =
        DoubleCheck.provider(UserState_Factory.create());
    // Placeholder for CloudSongManager. Its delegate is set only after QueueHelper and QueueWorker
    // are created.
    this.accountSession = new DelegateFactory<>();
    this.autoPlayState =
        DoubleCheck.provider(AutoPlayState_Factory.create(networkProvider, deviceRepository));
    // VideoPlayer takes twelve providers, three of which (playbackAdapter, playbackController,
    // accountSession) are still placeholders here. Creating the factory only stores the
    // references, but any of them that VideoPlayer calls get() on must have a delegate by the time
    // VideoPlayer is first requested.
    this.videoPlayerProvider2 =
        DoubleCheck.provider(
            VideoPlayer_Factory.create(
                adManager,
                videoPlayerProvider,
                playbackAdapter,
                databaseProvider,
                contentProvider,
                playbackController,
                applicationProvider,
                mediaProvider,
                accountFeature,
                accountSession,
                autoPlayState,
                systemProvider));
    this.networkClient = DoubleCheck.provider(NetworkMonitor_Factory.create(applicationProvider));
    // AuthManager depends only on PlayerSelector.
    this.authRepository = DoubleCheck.provider(AuthManager_Factory.create(contentProvider));
    // Placeholder for MamManager. It is passed to several managers below and is not replaced
    // within initialize.
    this.settingsRepository = new DelegateFactory<>();
    // CacheStore receives externalStorageManager after the swap, so it holds the scoped provider
    // rather than the forwarding placeholder.
    this.cacheStore =
        DoubleCheck.provider(
            CacheStore_Factory.create(
                applicationProvider,
                databaseProvider,
                networkProvider,
                systemProvider,
                settingsRepository,
                externalStorageManager));
    // Placeholder for OttMainView. CacheFeature needs it immediately, and it is filled in only
    // after OttMainPresenter exists.
    this.baseFragmentHelper = new DelegateFactory<>();
    // CacheFeature takes nine providers, three of them placeholders (settingsRepository,
    // playbackController, baseFragmentHelper). It must exist before OttMainPresenter, which
    // consumes it.
    this.cacheFeature =
        DoubleCheck.provider(
            CacheFeature_Factory.create(
                applicationProvider,
                networkProvider,
                systemProvider,
                databaseProvider,
                settingsRepository,
                playbackController,
                videoPlayerProvider2,
                cacheStore,
                baseFragmentHelper));
    this.baseNavigator = DoubleCheck.provider(BaseNavigator_Factory.create());
    this.adProvider =
        DoubleCheck.provider(AdScheduler_Factory.create(databaseProvider, adManager));
    this.analyticsProvider =
        DoubleCheck.provider(StoreStatsManager_Factory.create(systemProvider, databaseProvider));
    this.micSoundDetector = DoubleCheck.provider(MicSoundDetector_Factory.create());
    // AppDataManager receives mainPageManager and appConfigRepo while both fields still hold
    // DelegateFactory placeholders.
    this.appDataProvider =
        DoubleCheck.provider(
            AppDataManager_Factory.create(
                applicationProvider, accountFeature, mainPageManager, appConfigRepo, baseNavigator));
    // ImportManager is built here because OttMainPresenter, the next step, takes it.
    this.importProvider =
        DoubleCheck.provider(ImportManager_Factory.create(applicationProvider, playbackController));
    // OttMainPresenter takes twenty providers and must follow every one of them. Right after this,
    // OttMainView is built from this provider and set as baseFragmentHelper's delegate. Then
    // MainPageManager is built from the scoped OttMainView and set as mainPageManager's delegate.
    // That order closes both loops, and reordering the two swaps would hand MainPageManager the
    // unset OttMainView placeholder.
    this.activityProvider =
        DoubleCheck.provider(
            OttMainPresenter_Factory.create(
                playbackController,
                externalStorageManager,
                mainPageManager,
                databaseProvider,
                videoPlayerProvider2,
                networkClient,
                adManager,
                accountSession,
                authRepository,
                cacheFeature,
                baseNavigator,
                playbackAdapter,
                adProvider,
                lightCtrl,
                systemProvider,
                accountFeature,
                analyticsProvider,
                micSoundDetector,
                appDataProvider,
                importProvider));
    ((DelegateFactory<OttMainView>) baseFragmentHelper).setDelegatedProvider(
        baseFragmentHelper = DoubleCheck.provider(OttMainView_Factory.create(activityProvider)));
    ((DelegateFactory<MainPageManager>) mainPageManager).setDelegatedProvider(
        mainPageManager =
            DoubleCheck.provider(
                MainPageManager_Factory.create(
                    deviceProvider,
                    mediaProvider,
                    baseFragmentHelper,
                    baseNavigator,
                    appConfigRepo)));
    // MarqueeApi is built only to feed SyncManager on the next step.
    this.configRepo = DoubleCheck.provider(MarqueeApi_Factory.create(networkProvider));
    // SyncManager gets the scoped HttpServer and MarqueeApi. DiscoPlaylistManager, QueueHelper and
    // QueueWorker later take it.
    this.syncProvider =
        DoubleCheck.provider(
            SyncManager_Factory.create(
                applicationProvider, databaseProvider, accountFeature, httpServer, configRepo));
    this.interactiveFeature =
        DoubleCheck.provider(InteractiveFeature_Factory.create(networkProvider));
    // DiscoReporter must precede DiscoPlaylistManager, which combines it with SongRepository and
    // SyncManager.
    this.appConfigStore = DoubleCheck.provider(DiscoReporter_Factory.create(networkProvider));
    this.discoPlaylistManager =
        DoubleCheck.provider(
            DiscoPlaylistManager_Factory.create(songRepository, syncProvider, appConfigStore));
    this.uDiskPlayManager = DoubleCheck.provider(UDiskPlayManager_Factory.create());
    // QueueHelper's factory is unscoped, so each get() builds a new QueueHelper. Its twelve inputs
    // match QueueWorker's plus playbackController. By now mainPageManager holds the scoped
    // provider, not the placeholder.
    this.queueHelper =
        QueueHelper_Factory.create(applicationProvider,
            appConfigRepo,
            songRepository,
            accountProvider,
            accountRepository,
            mainPageManager,
            syncProvider,
            playbackController,
            interactiveFeature,
            discoPlaylistManager,
            uDiskPlayManager,
            autoPlayState);
    // QueueWorker is also unscoped. In the statement after it, CloudSongManager is built from both
    // factories and set as accountSession's delegate, so VideoPlayer and OttMainPresenter, which
    // took the placeholder, now reach the scoped CloudSongManager.
    this.queueWorker =
        QueueWorker_Factory.create(applicationProvider,
            appConfigRepo,
            songRepository,
            accountProvider,
            accountRepository,
            mainPageManager,
            syncProvider,
            interactiveFeature,
            discoPlaylistManager,
            uDiskPlayManager,
            autoPlayState);
    ((DelegateFactory<CloudSongManager>) accountSession).setDelegatedProvider(
        accountSession =
            DoubleCheck.provider(CloudSongManager_Factory.create(queueHelper, queueWorker)));
    // MiTokenManager is built first because AiManager takes it.
    this.miTokenManager =
        DoubleCheck.provider(
            MiTokenManager_Factory.create(
                applicationProvider, databaseProvider, networkProvider, deviceRepository));
    // Placeholder handed to AiManager. It is not replaced within initialize, so get() through it
    // throws until a delegate is set.
    this.storeManager = new DelegateFactory<>();
    this.aiManager =
        DoubleCheck.provider(
            AiManager_Factory.create(
                applicationProvider,
                databaseProvider,
                miTokenManager,
                deviceRepository,
                storeManager));
    // RoomServiceCtrl feeds AppSettings on the next step.
    this.roomServiceCtrl =
        DoubleCheck.provider(
            RoomServiceCtrl_Factory.create(
                applicationProvider, networkProvider, adManager, databaseProvider));
    this.appSettingsStore =
        DoubleCheck.provider(AppSettings_Factory.create(networkProvider, roomServiceCtrl));
    // Another DelegateFactory placeholder that is created but not filled in within initialize.
    this.languageFeature = new DelegateFactory<>();
    // Built from the same dbHelper, cookie jar and HTTP client providers as networkProvider. The
    // socket listeners on the next step are created from this client.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClientFactory.create(
                builder.networkModule, dbHelper, cookieJar, httpClient));
    this.websocketClient =
        DoubleCheck.provider(
            AppModule_ProvideSocketListenersFactory.create(builder.appModule, okHttpClientProvider));
    // SignatureVerifier is shared by LoginRepository and UpgradeManager.
    this.accountProvider2 =
        DoubleCheck.provider(SignatureVerifier_Factory.create(applicationProvider));
    // LoginRepository combines the socket listeners, FavoriteManager, Gson and SignatureVerifier.
    // TaskManager depends on it.
    this.loginRepository =
        DoubleCheck.provider(
            LoginRepository_Factory.create(
                networkProvider,
                websocketClient,
                favoriteFeature,
                gsonProvider,
                accountProvider2));
    // CommonConfig is built only for SingerListCtrl, which BookmarkManager uses.
    this.commonProvider =
        DoubleCheck.provider(CommonConfig_Factory.create(applicationProvider));
    this.singerListCtrl =
        DoubleCheck.provider(SingerListCtrl_Factory.create(networkProvider, commonProvider));
    this.ratingProvider2 =
        DoubleCheck.provider(PlaylistRepository_Factory.create(networkProvider));
    // Reuses the userApiFactory stored during the AccountManager step, so ProfileManager and
    // AccountManager build their UserApi objects from the same factory.
    this.profileProvider =
        DoubleCheck.provider(ProfileManager_Factory.create(accountFeature, userApiFactory, httpServer));
    // LoginHelper receives appConfigRepo, which is still the DelegateFactory placeholder.
    this.loginProvider =
        DoubleCheck.provider(LoginHelper_Factory.create(songRepository, appConfigRepo));
    // BookmarkManager needs SongRepository, SingerListCtrl and PlaylistRepository, all of which
    // are built above.
    this.bookmarkProvider =
        DoubleCheck.provider(
            BookmarkManager_Factory.create(songRepository, singerListCtrl, ratingProvider2, gsonProvider));
    this.tagProvider =
        DoubleCheck.provider(
            TagRepository_Factory.create(applicationProvider, networkProvider, databaseProvider));
    this.notificationProvider =
        DoubleCheck.provider(NotificationCenter_Factory.create());
    // StoreSyncManager takes the MamManager placeholder in settingsRepository along with the
    // device repository and both the database and PlayerSelector.
    this.storeSyncManager =
        DoubleCheck.provider(
            StoreSyncManager_Factory.create(
                applicationProvider,
                networkProvider,
                settingsRepository,
                deviceRepository,
                databaseProvider,
                contentProvider));
    // FileManager comes from AppModule and is consumed only by TaskManager.
    this.fileProvider =
        DoubleCheck.provider(
            AppModule_ProvideFileManagerFactory.create(builder.appModule, applicationProvider));
    this.upgradeManager =
        DoubleCheck.provider(
            UpgradeManager_Factory.create(
                applicationProvider, networkProvider, accountProvider2, systemProvider));
    this.imageProvider =
        DoubleCheck.provider(
            StoreImageLoader_Factory.create(
                applicationProvider, networkProvider, databaseProvider));
    this.interactiveManager =
        DoubleCheck.provider(InteractiveManager_Factory.create(applicationProvider));
    this.activationManager =
        DoubleCheck.provider(ActivationManager_Factory.create(applicationProvider, networkProvider));
    // PlayRecordManager depends on the scoped VideoPlayer, so it shares the one player instance
    // with CacheFeature and OttMainPresenter.
    this.cacheProvider =
        DoubleCheck.provider(PlayRecordManager_Factory.create(networkProvider, videoPlayerProvider2));
    // TaskManager takes nineteen providers, so every one of them must be assigned above this
    // point. It gets the scoped mainPageManager but the appConfigRepo placeholder.
    this.taskProvider =
        DoubleCheck.provider(
            TaskManager_Factory.create(
                applicationProvider,
                loginRepository,
                deviceRepository,
                appConfigRepo,
                appSettingsStore,
                tagProvider,
                mediaProvider,
                notificationProvider,
                storeSyncManager,
                fileProvider,
                mainPageManager,
                upgradeManager,
                networkClient,
                databaseProvider,
                imageProvider,
                interactiveManager,
                activationManager,
                cacheProvider,
                discoPlaylistManager));
    // LogUploader shares the scoped LogRepository with ExternalStorageManager.
    this.logProvider = DoubleCheck.provider(LogUploader_Factory.create(logRepository));
    this.songShareProvider =
        DoubleCheck.provider(SongShareManager_Factory.create(networkProvider, notificationProvider));
    // MicController receives accountSession after its swap, so it holds the scoped
    // CloudSongManager provider directly.
    this.micController =
        DoubleCheck.provider(MicController_Factory.create(songShareProvider, accountSession));
    // FeedbackManager gets the scoped OttMainView through baseFragmentHelper. It also gets
    // playbackController and appConfigRepo, which are still DelegateFactory placeholders.
    this.feedbackProvider =
        DoubleCheck.provider(
            FeedbackManager_Factory.create(
                playbackController, appConfigRepo, videoPlayerProvider2, baseFragmentHelper));
    // Last step. AgeTestManager takes the same MamManager placeholder as CacheStore and
    // StoreSyncManager.
    this.settingsProvider =
        DoubleCheck.provider(
            AgeTestManager_Factory.create(
                applicationProvider, networkProvider, deviceRepository, settingsRepository));
  }
}
