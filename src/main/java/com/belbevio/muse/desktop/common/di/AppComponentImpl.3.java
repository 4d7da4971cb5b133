/*
 * Builds the application's dependency graph from providers and uses it to inject the App object
 * and a local-server service. initialize2 wraps most factories in DoubleCheck.provider, so each of
 * those types is created at most once per component and then reused. Several fields arrive holding
 * DelegateFactory placeholders, and initialize2 points them at the real providers, which lets
 * mutually dependent objects be wired before either exists. The 25 view model providers end up in
 * a map keyed by class and passed to ViewModelFactory. injectApp and the nested subcomponents then
 * hand out Lazy handles over these providers, so nothing is built until a consumer calls get.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;

import com.belbevio.muse.desktop.App;
import com.belbevio.muse.localserver.MlsService;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

// Dagger component: builds the provider graph and injects the application and its services.
public final class AppComponentImpl implements AppComponent {

  /**
   * Kept as the concrete factory type and never wrapped in DoubleCheck here, so this component
   * does not cache VolumeManager; initialize2 passes it straight into VolumeViewModel_Factory.
   */
  private com.belbevio.muse.desktop.manager.VolumeManager_Factory volumeManagerFactory;

  private Provider<com.belbevio.muse.desktop.feature.song.SongRepository> songRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.manager.KeyManager> keyManagerProvider;

  private Provider<com.belbevio.muse.desktop.manager.SleepManager> sleepManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.singer.SingerRepository> singerRepositoryProvider;

  /**
   * Holds a DelegateFactory placeholder on entry to initialize2, which casts it, then replaces the
   * field with the scoped provider; objects wired earlier with the placeholder reach the same
   * instance through its delegate.
   */
  private Provider<com.belbevio.muse.desktop.feature.player.state.PlaybackStateManager> playbackStateManagerProvider;

  private Provider<com.belbevio.muse.desktop.network.httpserver.HttpServerManager> httpServerManagerProvider;

  private Provider<com.belbevio.muse.desktop.manager.HotkeyManager> hotkeyManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.server.LocalServerManager> localServerManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.led.LedController> ledControllerProvider;

  private Provider<com.belbevio.muse.desktop.feature.mic.MicManager> micManagerProvider;

  private Provider<com.belbevio.muse.desktop.ui.video.surface.VideoSurfaceManager> videoSurfaceManagerProvider;

  /**
   * Same placeholder pattern as the playback state field: initialize2 casts the current value to
   * DelegateFactory before overwriting it, so the field must hold a DelegateFactory when that
   * method starts or the cast throws ClassCastException.
   */
  private Provider<com.belbevio.muse.desktop.feature.playback.PlaybackController> playbackControllerProvider;

  private Provider<com.belbevio.muse.desktop.feature.favorite.FavoriteRepository> favoriteRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.feature.config.ConfigRepository> configRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.feature.history.HistoryRepository> historyRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.ui.video.VideoPlayerManager> videoPlayerManagerProvider;

  private Provider<com.belbevio.muse.desktop.network.socket.SocketClient> socketClientProvider;

  /**
   * Follows the placeholder pattern; RoomManager depends on playbackStateManagerProvider, whose
   * delegate is set just before this one, and StatisticsReporter depends on RoomManager in turn.
   */
  private Provider<com.belbevio.muse.desktop.feature.room.RoomManager> roomManagerProvider;

  private Provider<com.belbevio.muse.desktop.ui.base.popup.PopupManager> popupManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.remote.RemoteController> remoteControllerProvider;

  private Provider<com.belbevio.muse.desktop.ui.base.tip.TipManager> tipManagerProvider;

  /**
   * Plain reference copied from the builder near the end of initialize2; it stays null until then.
   */
  private Application application;

  private Provider<com.belbevio.muse.desktop.manager.DiscoverManager> discoverManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.song.SongCache> songCacheProvider;

  private Provider<com.belbevio.muse.desktop.feature.song.SongApi> songApiProvider;

  private Provider<com.belbevio.muse.desktop.feature.light.LightController> lightControllerProvider;

  private Provider<com.belbevio.muse.desktop.manager.DiskManager> diskManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.lyric.LyricRepository> lyricRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.feature.media.MediaScanner> mediaScannerProvider;

  private Provider<com.belbevio.muse.desktop.feature.language.LanguageManager> languageManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.wifi.WifiController> wifiControllerProvider;

  private Provider<com.belbevio.muse.desktop.feature.bluetooth.BluetoothController> bluetoothControllerProvider;

  private Provider<com.belbevio.muse.desktop.feature.queue.QueueManager> queueManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.rank.RankRepository> rankRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.feature.account.AccountRepository> accountRepositoryProvider;

  /**
   * Assigned once in initialize2 and handed both to PlayerViewModel, through a local alias, and by
   * field to PlaybackStateManager, MainViewModel and SettingViewModel, so all of them share one
   * VoiceScorer.
   */
  private Provider<com.belbevio.muse.desktop.feature.score.voice.VoiceScorer> voiceScorerProvider;

  private Provider<com.belbevio.muse.desktop.viewmodel.PlayerViewModel> playerViewModelProvider;

  private Provider<com.belbevio.muse.desktop.feature.screen.ScreenController> screenControllerProvider;

  private Provider<com.belbevio.muse.desktop.feature.media.MediaLibrary> mediaLibraryProvider;

  private Provider<com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumePopupHelper> volumePopupHelperProvider;

  private Provider<com.belbevio.muse.desktop.feature.notice.NoticeManager> noticeManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.player.PlayerFacade> playerFacadeProvider;

  private Provider<com.belbevio.muse.desktop.feature.queue.QueueStore> queueStoreProvider;

  private Provider<com.belbevio.muse.desktop.feature.rank.RankCache> rankCacheProvider;

  private Provider<com.belbevio.muse.desktop.feature.upgrade.UpgradeManager> upgradeManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.effect.EffectManager> effectManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.video.VideoRepository> videoRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.manager.SystemManager> systemManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.record.RecordManager> recordManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.theme.ThemeManager> themeManagerProvider;

  private Provider<com.belbevio.muse.desktop.feature.download.DownloadQueue> downloadQueueProvider;

  /**
   * Placeholder field: PlayerViewModel captures it before initialize2 installs the real
   * MediaRepository provider, which is how the PlayerViewModel and MediaRepository cycle is
   * broken.
   */
  private Provider<com.belbevio.muse.desktop.feature.media.MediaRepository> mediaRepositoryProvider;

  private Provider<com.belbevio.muse.desktop.feature.download.DownloadRepository> downloadRepositoryProvider;

  /**
   * Concrete factory type, not wrapped in DoubleCheck, so each get from the view model map builds
   * a new ScoreViewModel from the mic and play managers.
   */
  private com.belbevio.muse.desktop.viewmodel.ScoreViewModel_Factory scoreViewModelProvider;

  /**
   * Wires the second batch of providers, and statement order matters. A provider passed as an
   * argument must either be assigned already or still be a DelegateFactory whose delegate is set
   * later in this method. For example, PlayerViewModel receives mediaRepositoryProvider while it
   * is still the placeholder; MediaRepository is then built with playerViewModel and installed as
   * that placeholder's delegate. A DelegateFactory whose delegate was never set throws when get is
   * called, so no provider may be used before this method returns.
   */
  private void initialize2(Builder builder) {
    Provider voiceScorer;
    // Stored both in the field and in a local so the following PlayerViewModel wiring can pass the
    // same scoped instance.
    voiceScorerProvider = voiceScorer = DoubleCheck.provider(com.belbevio.muse.desktop.feature.score.voice.VoiceScorer_Factory
            .create(applicationProvider, appDatabaseProvider, networkClientProvider));
    // Scoped, unlike most view models here, so every lookup returns one shared PlayerViewModel.
    // Several arguments, including mediaRepositoryProvider and playbackStateManagerProvider, are
    // still placeholders at this point and only resolve after their delegates are set below.
    Provider playerViewModel = playerViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.PlayerViewModel_Factory
            .create(applicationProvider, configRepositoryProvider, playlistRepositoryProvider, userManagerProvider,
            systemManagerProvider, connectionManagerProvider, deviceScannerProvider, discoverManagerProvider,
            keyManagerProvider, settingsProvider, playManagerProvider, karaokeEngineProvider,
            httpServerManagerProvider, songCacheProvider, songApiProvider, songRepositoryProvider,
            effectManagerProvider, micManagerProvider, appDatabaseProvider, ledControllerProvider,
            lightControllerProvider, wifiControllerProvider, playbackStateManagerProvider,
            localServerManagerProvider, audioControllerProvider, bluetoothControllerProvider,
            mediaRepositoryProvider, singerRepositoryProvider, recordManagerProvider, queueManagerProvider,
            rankRepositoryProvider, accountRepositoryProvider, themeManagerProvider, historyRepositoryProvider,
            voiceScorer, rankCacheProvider, languageManagerProvider));
    ((DelegateFactory) mediaRepositoryProvider)
            .setDelegatedProvider(mediaRepositoryProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.media.MediaRepository_Factory
            .create(applicationProvider, networkClientProvider, appDatabaseProvider, audioControllerProvider,
            uploadManagerProvider, configRepositoryProvider, downloadRepositoryProvider, playbackControllerProvider,
            karaokeEngineProvider, statisticsReporterProvider, playerViewModel, settingsProvider,
            singerRepositoryProvider, deviceInfoManagerProvider, queueManagerProvider)));
    // Built before PlayManager because PlayManager_Factory takes it as an argument; the local is
    // the same scoped provider as the field.
    Provider screenController = screenControllerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.screen.ScreenController_Factory
            .create(applicationProvider, videoPlayerManagerProvider, networkClientProvider, settingsProvider));
    ((DelegateFactory) playManagerProvider).setDelegatedProvider(playManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.manager.PlayManager_Factory
            .create(applicationProvider, appDatabaseProvider, mediaRepositoryProvider, networkClientProvider,
            executorProvider, screenController, deviceInfoManagerProvider)));
    // Needs to exist before PlaybackController is wired a few lines down, which takes it as a
    // dependency; PlaybackStateManager also takes it.
    mediaLibraryProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.media.MediaLibrary_Factory.create(appConfigProvider));
    // Created here so its local can go straight into PlaybackController_Factory; the only
    // dependency is the database provider.
    Provider volumePopupHelper = volumePopupHelperProvider = DoubleCheck.provider(com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumePopupHelper_Factory
            .create(appDatabaseProvider));
    ((DelegateFactory) playbackControllerProvider)
            .setDelegatedProvider(playbackControllerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.player.control.PlaybackController_Factory
            .create(applicationProvider, playManagerProvider, deviceInfoManagerProvider, eventBusProvider,
            mediaLibraryProvider, upgradeManagerProvider, appDatabaseProvider, mediaRepositoryProvider,
            recordManagerProvider, themeManagerProvider, historyRepositoryProvider, volumePopupHelper)));
    // Assigned ahead of PlaybackStateManager, which lists it among its dependencies; otherwise
    // that factory would capture whatever the field held before.
    noticeManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.notice.NoticeManager_Factory
            .create(networkClientProvider, appDatabaseProvider));
    // Runs after the PlaybackController delegate is installed, so it receives the scoped provider
    // directly rather than the placeholder.
    playerFacadeProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.player.PlayerFacade_Factory
            .create(mediaRepositoryProvider, playbackControllerProvider));
    // Singleton that depends only on the network client; PlaybackStateManager takes it next.
    cloudSyncProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.cloud.CloudSync_Factory.create(networkClientProvider));
    Provider subtitleManager;
    // The local alias is passed as the last argument to PlaybackStateManager_Factory, so that
    // factory gets this exact scoped instance.
    subtitleManagerProvider = subtitleManager = DoubleCheck.provider(com.belbevio.muse.desktop.feature.subtitle.SubtitleManager_Factory
            .create(applicationProvider, playbackControllerProvider));
    ((DelegateFactory) playbackStateManagerProvider)
            .setDelegatedProvider(playbackStateManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.player.state.PlaybackStateManager_Factory
            .create(applicationProvider, eventBusProvider, deviceInfoManagerProvider, playbackControllerProvider,
            favoriteRepositoryProvider, audioControllerProvider, popupManagerProvider, configRepositoryProvider,
            videoRepositoryProvider, queueManagerProvider, noticeManagerProvider, ledControllerProvider,
            appDatabaseProvider, playerFacadeProvider, mediaLibraryProvider, cloudSyncProvider,
            voiceScorerProvider, queueStoreProvider, downloadRepositoryProvider, micManagerProvider,
            subtitleManager)));
    ((DelegateFactory) roomManagerProvider).setDelegatedProvider(roomManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.room.RoomManager_Factory
            .create(applicationProvider, playbackStateManagerProvider, remoteControllerProvider)));
    ((DelegateFactory) statisticsReporterProvider).setDelegatedProvider(statisticsReporterProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.statistics.StatisticsReporter_Factory
            .create(appDatabaseProvider, roomManagerProvider)));
    // Reads the module instance from builder.appModule together with the context provider;
    // HomeManager takes the result as its preferences dependency.
    Provider preferences = providePreferencesProvider = DoubleCheck.provider(com.belbevio.muse.desktop.common.di.module.AppModule_ProvidePreferencesFactory
            .create(builder.appModule, contextProvider));
    Provider homeManager;
    // HomeManager is scoped; the local feeds MainViewModel, while SongListViewModel,
    // HomeTemplateViewModel and SettingViewModel read the field, which holds the same provider.
    homeManagerProvider = homeManager = DoubleCheck.provider(com.belbevio.muse.desktop.manager.HomeManager_Factory
            .create(networkClientProvider, preferences, appDatabaseProvider));
    // Not wrapped in DoubleCheck, so every get builds a fresh MainViewModel; its singleton
    // dependencies are still shared because they come through scoped providers.
    mainViewModelProvider = com.belbevio.muse.desktop.viewmodel.MainViewModel_Factory.create(applicationProvider,
            userManagerProvider, settingsProvider, singerRepositoryProvider, playlistRepositoryProvider, homeManager,
            playManagerProvider, diskManagerProvider, lyricRepositoryProvider, ledControllerProvider,
            lightControllerProvider, messageCenterProvider, socketClientProvider, httpServerManagerProvider,
            wifiControllerProvider, uploadManagerProvider, accountRepositoryProvider, voiceScorerProvider,
            appConfigProvider, deviceInfoManagerProvider, localServerManagerProvider);
    songListViewModelProvider = com.belbevio.muse.desktop.viewmodel.SongListViewModel_Factory.create(playlistRepositoryProvider,
            homeManagerProvider, mediaRepositoryProvider, playManagerProvider, appDatabaseProvider);
    homeTemplateViewModelProvider = com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTemplateViewModel_Factory
            .create(homeManagerProvider, playManagerProvider);
    // One of the scoped view models: repeated lookups return the same ServerViewModel, while its
    // unscoped neighbours are rebuilt on each get.
    serverViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.server.ServerViewModel_Factory
            .create(connectionManagerProvider, localServerManagerProvider, httpServerManagerProvider));
    // Unscoped, with the device scanner as its only dependency.
    rankViewModelProvider = com.belbevio.muse.desktop.viewmodel.rank.RankViewModel_Factory.create(deviceScannerProvider);
    searchViewModelProvider = com.belbevio.muse.desktop.viewmodel.search.SearchViewModel_Factory.create(discoverManagerProvider);
    discoverViewModelProvider = com.belbevio.muse.desktop.viewmodel.DiscoverViewModel_Factory
            .create(discoverManagerProvider, connectionManagerProvider);
    Provider crashHelper;
    // CrashHelper is scoped and reaches SettingViewModel through this local.
    crashHelperProvider = crashHelper = DoubleCheck.provider(com.belbevio.muse.desktop.common.helper.CrashHelper_Factory
            .create(applicationProvider));
    // Unscoped, with the widest dependency list in this method; every provider named must already
    // be assigned or be a placeholder with a delegate set, and roomManagerProvider and
    // playbackStateManagerProvider are set above.
    settingViewModelProvider = com.belbevio.muse.desktop.viewmodel.SettingViewModel_Factory.create(hotkeyManagerProvider,
            connectionManagerProvider, settingsProvider, localServerManagerProvider, playbackControllerProvider,
            playlistRepositoryProvider, downloadRepositoryProvider, appDatabaseProvider, configRepositoryProvider,
            videoPlayerManagerProvider, queueManagerProvider, bluetoothControllerProvider, roomManagerProvider,
            sleepManagerProvider, playManagerProvider, homeManagerProvider, crashHelper, mediaScannerProvider,
            favoriteRepositoryProvider, ledControllerProvider, downloadQueueProvider, singerRepositoryProvider,
            mediaRepositoryProvider, audioControllerProvider, screenControllerProvider, deviceInfoManagerProvider,
            historyRepositoryProvider, voiceScorerProvider, playbackStateManagerProvider, popupManagerProvider,
            karaokeEngineProvider, uploadManagerProvider);
    connectViewModelProvider = com.belbevio.muse.desktop.viewmodel.ConnectViewModel_Factory
            .create(connectionManagerProvider, deviceScannerProvider, localServerManagerProvider);
    libraryViewModelProvider = com.belbevio.muse.desktop.viewmodel.LibraryViewModel_Factory
            .create(micManagerProvider, playManagerProvider, mediaScannerProvider);
    remoteViewModelProvider = com.belbevio.muse.desktop.viewmodel.RemoteViewModel_Factory.create(remoteControllerProvider);
    loginViewModelProvider = com.belbevio.muse.desktop.viewmodel.LoginViewModel_Factory
            .create(applicationProvider, loginRepositoryProvider, networkClientProvider);
    userViewModelProvider = com.belbevio.muse.desktop.viewmodel.UserViewModel_Factory
            .create(networkClientProvider, settingsProvider, executorProvider);
    singerViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.SingerViewModel_Factory
            .create(singerRepositoryProvider));
    deviceViewModelProvider = com.belbevio.muse.desktop.viewmodel.DeviceViewModel_Factory
            .create(connectionManagerProvider, localServerManagerProvider, httpServerManagerProvider);
    micViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.MicViewModel_Factory
            .create(connectionManagerProvider, micManagerProvider));
    // Scoped; it takes the raw volumeManagerFactory, so VolumeManager caching depends on that
    // factory and not on this wrapper.
    volumeViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.VolumeViewModel_Factory
            .create(volumeManagerFactory, connectionManagerProvider, appDatabaseProvider, configRepositoryProvider,
            songRepositoryProvider, playbackStateManagerProvider));
    deviceInfoViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.DeviceInfoViewModel_Factory
            .create(applicationProvider, deviceInfoManagerProvider));
    recordViewModelProvider = com.belbevio.muse.desktop.viewmodel.RecordViewModel_Factory
            .create(recordManagerProvider, playbackStateManagerProvider);
    downloadViewModelProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.DownloadViewModel_Factory
            .create(mediaRepositoryProvider, downloadRepositoryProvider, appDatabaseProvider));
    accountViewModelProvider = com.belbevio.muse.desktop.viewmodel.AccountViewModel_Factory
            .create(accountRepositoryProvider, settingsProvider, userManagerProvider);
    // Stored as the concrete factory type to match the field declaration; it is unscoped like most
    // of its neighbours.
    scoreViewModelProvider = com.belbevio.muse.desktop.viewmodel.ScoreViewModel_Factory.create(micManagerProvider, playManagerProvider);
    effectViewModelProvider = com.belbevio.muse.desktop.viewmodel.EffectViewModel_Factory.create(effectManagerProvider);
    playlistViewModelProvider = com.belbevio.muse.desktop.viewmodel.PlaylistViewModel_Factory.create(themeManagerProvider,
            playbackStateManagerProvider, localServerManagerProvider, videoPlayerManagerProvider, appDatabaseProvider);
    // The builder is sized for 25 entries and exactly 25 pairs are put, one per view model class.
    // The map stores providers, not instances, so a view model is built only when its provider is
    // asked. Seven entries are DoubleCheck-scoped (Player, Server, Singer, Mic, Volume,
    // DeviceInfo, Download) and return one shared instance; the other 18 build a new instance on
    // each get.
    viewModelFactoryProvider = DoubleCheck.provider(com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory_Factory
            .create(mapOfClassOfAndProviderOfViewModelProvider = ((MapProviderFactory.Builder) MapProviderFactory.builder(25))
            .put(com.belbevio.muse.desktop.viewmodel.MainViewModel.class, mainViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.PlayerViewModel.class, playerViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.SongListViewModel.class, songListViewModelProvider)
            .put(com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTemplateViewModel.class, homeTemplateViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.ServerViewModel.class, serverViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.rank.RankViewModel.class, rankViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.search.SearchViewModel.class, searchViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.DiscoverViewModel.class, discoverViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.SettingViewModel.class, settingViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.ConnectViewModel.class, connectViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.LibraryViewModel.class, libraryViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.RemoteViewModel.class, remoteViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.LoginViewModel.class, loginViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.UserViewModel.class, userViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.SingerViewModel.class, singerViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.DeviceViewModel.class, deviceViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.MicViewModel.class, micViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.VolumeViewModel.class, volumeViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.DeviceInfoViewModel.class, deviceInfoViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.RecordViewModel.class, recordViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.DownloadViewModel.class, downloadViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.AccountViewModel.class, accountViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.ScoreViewModel.class, scoreViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.EffectViewModel.class, effectViewModelProvider)
            .put(com.belbevio.muse.desktop.viewmodel.PlaylistViewModel.class, playlistViewModelProvider).build()));
    // No dependencies; scoped, so a single ClockManager is reused.
    clockManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.clock.ClockManager_Factory.create());
    // Depends on the video surface manager and the tip manager; it is scoped like the other
    // feature managers around it.
    advertManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.advert.AdvertManager_Factory
            .create(applicationProvider, videoSurfaceManagerProvider, tipManagerProvider));
    // The application is copied as a plain value at this point, after the provider wiring above,
    // and is not wrapped in a provider.
    application = builder.application;
    // Unlike most providers here, this one is created without any dependencies.
    usbMonitorProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.usb.UsbMonitor_Factory.create());
    // Wired after the RoomManager delegate is set above, so it gets the scoped RoomManager
    // provider itself.
    roomMonitorProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.room.RoomMonitor_Factory.create(roomManagerProvider));
    // Combines the network client, settings and lyric repository into one scoped cloud song
    // repository.
    cloudSongRepositoryProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.cloud.CloudSongRepository_Factory
            .create(networkClientProvider, settingsProvider, lyricRepositoryProvider));
    // Depends on the config repository, connection manager and network client; it is scoped.
    authManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.manager.AuthManager_Factory
            .create(applicationProvider, configRepositoryProvider, connectionManagerProvider, networkClientProvider));
    // Takes roomManagerProvider and screenControllerProvider, both final by now, plus the
    // application and app config.
    remoteServerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.remote.RemoteServer_Factory
            .create(applicationProvider, networkClientProvider, roomManagerProvider, screenControllerProvider,
            appConfigProvider));
    // Scoped light scene built from the device scanner and the discover manager.
    lightSceneProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.light.LightScene_Factory
            .create(deviceScannerProvider, discoverManagerProvider));
    // Depends only on the application provider.
    bootManagerProvider = DoubleCheck.provider(com.belbevio.muse.desktop.feature.boot.BootManager_Factory.create(applicationProvider));
    // Scoped; it reuses the popup and tip managers that other parts of the graph also share.
    settingItemRepositoryProvider = DoubleCheck.provider(com.belbevio.muse.desktop.ui.ott.setting.settings.item.SettingItemRepository_Factory
            .create(applicationProvider, popupManagerProvider, tipManagerProvider, appConfigProvider));
  }

  /**
   * The App returned by injectApp is discarded; the caller's instance is modified in place.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Sets App's members in order. The two dispatching injectors let activities and services be
   * injected through App. The remaining three are DoubleCheck.lazy wrappers, so
   * StatisticsReporter, UpgradeManager and DeviceInfoManager are not created until App calls get.
   * That deferral matters for StatisticsReporter, whose provider only works after initialize2 has
   * installed its delegate.
   */
  private App injectApp(App app) {
    com.belbevio.muse.desktop.App_MembersInjector.injectActivityInjector(app, getDispatchingAndroidInjectorOfActivity());
    com.belbevio.muse.desktop.App_MembersInjector.injectServiceInjector(app, getDispatchingAndroidInjectorOfService());
    // Lazy over the field's current value, which after initialize2 is the scoped provider, so get
    // returns the component's single StatisticsReporter.
    com.belbevio.muse.desktop.App_MembersInjector.injectStatisticsReporter(app, DoubleCheck.lazy(statisticsReporterProvider));
    com.belbevio.muse.desktop.App_MembersInjector.injectUpgradeManager(app, DoubleCheck.lazy(upgradeManagerProvider));
    com.belbevio.muse.desktop.App_MembersInjector.injectDeviceInfoManager(app, DoubleCheck.lazy(deviceInfoManagerProvider));
    return app;
  }

  /**
   * Non-static inner class, so it reads the enclosing component's providers through
   * AppComponentImpl.this and shares the same scoped objects rather than building its own.
   */
  private final class MlsServiceSubcomponentImpl
          implements com.belbevio.muse.desktop.common.di.module.ServiceBindingModule_BindMlsService.MlsServiceSubcomponent {
    /**
     * The builder is accepted but nothing is copied from it; the seeded service is used only for
     * the null check in build.
     */
    private MlsServiceSubcomponentImpl(MlsServiceSubcomponentBuilder builder) {}

    @Override
    public void inject(MlsService service) {
      injectMlsService(service);
    }

    /**
     * Gives the service Lazy handles over the outer component's local server manager and settings
     * providers, so neither is built until the service calls get.
     */
    private MlsService injectMlsService(MlsService service) {
      com.belbevio.muse.localserver.MlsService_MembersInjector.injectLocalServerManager(service,
              DoubleCheck.lazy(AppComponentImpl.this.localServerManagerProvider));
      com.belbevio.muse.localserver.MlsService_MembersInjector.injectSettings(service,
              DoubleCheck.lazy(AppComponentImpl.this.settingsProvider));
      return service;
    }
  }

  /**
   * Collects the service instance before build; build must come after seedInstance, otherwise it
   * throws.
   */
  private final class MlsServiceSubcomponentBuilder
          extends com.belbevio.muse.desktop.common.di.module.ServiceBindingModule_BindMlsService.MlsServiceSubcomponent.Builder {

    /**
     * Null until seedInstance is called; build only checks that it is present.
     */
    private MlsService seedInstance;

    @Override
    public com.belbevio.muse.desktop.common.di.module.ServiceBindingModule_BindMlsService.MlsServiceSubcomponent build() {
      // With nothing seeded, build fails with an IllegalStateException reading
      // "com.belbevio.muse.localserver.MlsService must be set".
      if (seedInstance == null) {
        throw new IllegalStateException(MlsService.class.getCanonicalName() + " must be set");
      }
      return new MlsServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MlsService service) {
      // Preconditions.checkNotNull throws NullPointerException on a null service, so this path
      // never stores null; a second call replaces the earlier instance.
      seedInstance = Preconditions.checkNotNull(service);
    }
  }

  /**
   * Subcomponent for the main activity; each field holds a provider of the builder for one
   * fragment's subcomponent, one field per fragment type bound through FragmentBindingModule.
   */
  private final class MainActivitySubcomponentImpl
          implements com.belbevio.muse.desktop.common.di.module.ActivityBindingModule_BindMainActivity.MainActivitySubcomponent {

    /**
     * First of the per-fragment builder providers; asking one for a Builder starts the wiring of a
     * subcomponent for that fragment type.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSongListFragment.SongListFragmentSubcomponent.Builder> songListFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSingerFragment.SingerFragmentSubcomponent.Builder> singerFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSingerSongFragment.SingerSongFragmentSubcomponent.Builder> singerSongFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSearchFragment.SearchFragmentSubcomponent.Builder> searchFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSearchResultFragment.SearchResultFragmentSubcomponent.Builder> searchResultFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindRankingFragment.RankingFragmentSubcomponent.Builder> rankingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindHomeFragment.HomeFragmentSubcomponent.Builder> homeFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindCategoryFragment.CategoryFragmentSubcomponent.Builder> categoryFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindQueueFragment.QueueFragmentSubcomponent.Builder> queueFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSungHistoryFragment.SungHistoryFragmentSubcomponent.Builder> sungHistoryFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindExternalStoryFragment.ExternalStoryFragmentSubcomponent.Builder> externalStoryFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindOttEthernetFragment.OttEthernetFragmentSubcomponent.Builder> ottEthernetFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMskLchFragment.MskLchFragmentSubcomponent.Builder> mskLchFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindFavoriteFragment.FavoriteFragmentSubcomponent.Builder> favoriteFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindRecordFragment.RecordFragmentSubcomponent.Builder> recordFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMicSettingFragment.MicSettingFragmentSubcomponent.Builder> micSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMskDeviceFragment.MskDeviceFragmentSubcomponent.Builder> mskDeviceFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindNetSkinResAddFragment.NetSkinResAddFragmentSubcomponent.Builder> netSkinResAddFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindNativeSkinResManageFragment.NativeSkinResManageFragmentSubcomponent.Builder> nativeSkinResManageFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindEffectSettingFragment.EffectSettingFragmentSubcomponent.Builder> effectSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindSkinSettingFragment.SkinSettingFragmentSubcomponent.Builder> skinSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindNetSkinResInfoFragment.NetSkinResInfoFragmentSubcomponent.Builder> netSkinResInfoFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindNetSkinResFragment.NetSkinResFragmentSubcomponent.Builder> netSkinResFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindThemeFragment.ThemeFragmentSubcomponent.Builder> themeFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindWallpaperFragment.WallpaperFragmentSubcomponent.Builder> wallpaperFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindScreenSaverFragment.ScreenSaverFragmentSubcomponent.Builder> screenSaverFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindDisplaySettingFragment.DisplaySettingFragmentSubcomponent.Builder> displaySettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindLanguageSettingFragment.LanguageSettingFragmentSubcomponent.Builder> languageSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindTimeSettingFragment.TimeSettingFragmentSubcomponent.Builder> timeSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindWifiSettingFragment.WifiSettingFragmentSubcomponent.Builder> wifiSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindBluetoothSettingFragment.BluetoothSettingFragmentSubcomponent.Builder> bluetoothSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindAudioSettingFragment.AudioSettingFragmentSubcomponent.Builder> audioSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindNetworkSettingFragment.NetworkSettingFragmentSubcomponent.Builder> networkSettingFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindAboutFragment.AboutFragmentSubcomponent.Builder> aboutFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindUpgradeFragment.UpgradeFragmentSubcomponent.Builder> upgradeFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindStorageFragment.StorageFragmentSubcomponent.Builder> storageFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindUdiskFragment.UdiskFragmentSubcomponent.Builder> udiskFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindDownloadFragment.DownloadFragmentSubcomponent.Builder> downloadFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindCloudSongFragment.CloudSongFragmentSubcomponent.Builder> cloudSongFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMskAddressFragment.MskAddressFragmentSubcomponent.Builder> mskAddressFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindAccountFragment.AccountFragmentSubcomponent.Builder> accountFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindLoginFragment.LoginFragmentSubcomponent.Builder> loginFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindQrCodeFragment.QrCodeFragmentSubcomponent.Builder> qrCodeFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindRoomInfoFragment.RoomInfoFragmentSubcomponent.Builder> roomInfoFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindServiceCallFragment.ServiceCallFragmentSubcomponent.Builder> serviceCallFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindOrderFragment.OrderFragmentSubcomponent.Builder> orderFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent.Builder> messageFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindLyricFragment.LyricFragmentSubcomponent.Builder> lyricFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindScoreFragment.ScoreFragmentSubcomponent.Builder> scoreFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindDanceFragment.DanceFragmentSubcomponent.Builder> danceFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindConcertListFragment.ConcertListFragmentSubcomponent.Builder> concertListFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMovieFragment.MovieFragmentSubcomponent.Builder> movieFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindTvChannelFragment.TvChannelFragmentSubcomponent.Builder> tvChannelFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindMusicFragment.MusicFragmentSubcomponent.Builder> musicFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindPlaylistFragment.PlaylistFragmentSubcomponent.Builder> playlistFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindAlbumFragment.AlbumFragmentSubcomponent.Builder> albumFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindRadioFragment.RadioFragmentSubcomponent.Builder> radioFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindKidsSongFragment.KidsSongFragmentSubcomponent.Builder> kidsSongFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindChorusFragment.ChorusFragmentSubcomponent.Builder> chorusFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindGameFragment.GameFragmentSubcomponent.Builder> gameFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindVoteFragment.VoteFragmentSubcomponent.Builder> voteFragmentSubcomponentBuilderProvider;

    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindPhotoFragment.PhotoFragmentSubcomponent.Builder> photoFragmentSubcomponentBuilderProvider;

    /**
     * Last of the per-fragment builder providers, for the video list fragment; it follows the same
     * pattern as the fields above it.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.FragmentBindingModule_BindVideoListFragment.VideoListFragmentSubcomponent.Builder> videoListFragmentSubcomponentBuilderProvider;
  }
}
