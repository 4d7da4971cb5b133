/*
 * Holds the application's object graph. Each dependency has its own field, mostly javax.inject
 * Providers that hand out instances on get(), alongside a few objects held directly and the
 * AppModule itself. An instance is made only through builder(), whose AppComponentBuilder goes to
 * the private constructor, which runs initialize and then wireFeatures on it. Activity and service
 * injection goes through DispatchingAndroidInjector maps: MainActivity and AgeTestActivity map to
 * providers of their subcomponent builders, and MlsService maps to its own. The nested
 * AgeTestActivitySubcomponentBuilder must receive its activity through seedInstance before build
 * creates the subcomponent.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.AppModule;
import com.belbevio.muse.desktop.common.di.module.MainActivityModule;
import com.belbevio.muse.desktop.common.di.module.MlsServiceModule;
import com.belbevio.muse.desktop.db.AppDatabase;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.localserver.MlsService;

import java.util.Collections;
import java.util.Map;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Final and with only a private constructor, so code outside the class obtains an AppComponent
 * through the static builder() and never by calling new.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Held as a single DisplayManager object rather than a Provider, so every reader of this field
     * within one component sees the same reference.
     */
    private com.belbevio.muse.desktop.manager.DisplayManager displayManager;

    /**
     * Each Provider field yields its type on get(); whether that is a shared or a fresh instance
     * depends on the Provider assigned to the field, which the declaration alone does not fix.
     */
    private Provider<com.belbevio.muse.desktop.feature.playlist.PlaylistManager> playlistManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.MicManager> micManagerProvider;

    private Provider<com.belbevio.muse.desktop.db.dao.SongDao> songDaoProvider;

    private Provider<com.belbevio.muse.desktop.manager.OrderManager> orderManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.PlaybackManager> playbackManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.ranking.RankingManager> rankingManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.player.control.PlayControlManager> playControlManagerProvider;

    private Provider<com.belbevio.muse.desktop.network.httpserver.HttpServerManager> httpServerManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.KeyManager> keyManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.screen.ScreenManager> screenManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.favorite.FavoriteManager> favoriteFeature;

    private Provider<com.belbevio.muse.desktop.feature.score.ScoreManager> scoreManagerProvider;

    private Provider<com.belbevio.muse.desktop.ui.video.VideoController> videoControllerProvider;

    private Provider<com.belbevio.muse.desktop.feature.player.media.MediaPlayerManager> mediaPlayerManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.member.MemberManager> accountFeature;

    private Provider<com.belbevio.muse.desktop.feature.account.AccountManager> accountManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.download.DownloadController> downloadControllerProvider;

    private Provider<com.belbevio.muse.desktop.ui.video.VideoManager> videoManagerProvider;

    private Provider<com.belbevio.muse.desktop.network.api.ApiService> apiServiceProvider;

    private Provider<com.belbevio.muse.desktop.feature.search.SearchManager> searchManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.settings.SettingsRepository> settingsRepository;

    private Provider<com.belbevio.muse.desktop.feature.cache.CacheStore> cacheStore;

    private Provider<com.belbevio.muse.desktop.ui.base.dialog.DialogManager> dialogManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.cache.CacheManager> cacheManagerProvider;

    private Provider<com.belbevio.muse.desktop.ui.base.toast.ToastManager> toastManagerProvider;

    /**
     * Kept as a plain reference; applicationProvider further down is a separate field, so code
     * needing a Provider<Application> reads that one instead.
     */
    private Application application;

    private Provider<com.belbevio.muse.desktop.manager.SoundManager> soundManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.playlist.PlaylistStore> playlistStoreProvider;

    private Provider<com.belbevio.muse.desktop.repository.PlaylistRepository> playlistRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.pitch.PitchManager> pitchManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.ThemeManager> themeManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.notification.NotificationCenter> notificationProvider2;

    private Provider<com.belbevio.muse.desktop.repository.SongRepository> songRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.event.EventManager> eventManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.theme.ThemeController> themeControllerProvider;

    private Provider<com.belbevio.muse.desktop.feature.song.SongManager> songManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.history.HistoryManager> historyManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.analytics.AnalyticsManager> analyticsManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.effect.EffectManager> effectManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.timer.TimerManager> timerManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.remote.RemoteControlManager> remoteControlManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.vip.VipManager> vipManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.room.RoomController> roomControllerProvider;

    private Provider<com.belbevio.muse.desktop.feature.advert.AdvertManager> advertManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.option.OptionManager> settingsProvider;

    private Provider<com.belbevio.muse.desktop.feature.usb.storage.UsbStorageScanner> usbStorageScannerProvider;

    private Provider<com.belbevio.muse.desktop.viewmodel.MainViewModel> mainViewModelProvider;

    private Provider<com.belbevio.muse.desktop.feature.language.LanguageManager> languageManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.song.SongStore> songStoreProvider;

    private Provider<com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeDialogManager> volumeDialogManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.karaoke.KaraokeManager> karaokeManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.pubplay.PlayerController> playerControllerProvider;

    private Provider<com.belbevio.muse.desktop.feature.device.DeviceInfoManager> deviceInfoManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.song.local.LocalSongManager> localSongManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.room.RoomManager> roomManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.advert.AdvertRepository> advertRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.upgrade.UpgradeManager> upgradeManagerProvider;

    private Provider<com.belbevio.muse.desktop.ui.base.dialog.popup.PopupManager> popupManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.UserManager> userManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.collection.CollectionManager> collectionManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.history.HistoryRepository> historyRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.manager.PlayerManager> playerManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.light.LightController> lightControllerProvider;

    private Provider<com.belbevio.muse.desktop.feature.volume.VolumeController> volumeControllerProvider;

    /**
     * LoginHelper and TokenHelper are stored as instances rather than Providers, unlike most
     * neighbouring fields, so they are created once for the component rather than on each get().
     */
    private com.belbevio.muse.desktop.feature.account.login.LoginHelper loginHelper;

    private com.belbevio.muse.desktop.feature.account.login.TokenHelper tokenHelper;

    private Provider<com.belbevio.muse.desktop.feature.record.RecordRepository> recordRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.song.SongCacheManager> songCacheManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.record.RecordManager> recordManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.StorageManager> storageManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.DeviceManager> deviceManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.category.CategoryManager> categoryManagerProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<com.belbevio.muse.desktop.network.websocket.WebSocketClient> websocketClient;

    private Provider<com.belbevio.muse.desktop.feature.message.MessageManager> messageManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.ConnectionManager> connectionManagerProvider;

    private Provider<com.belbevio.muse.desktop.common.util.AppExecutors> commonProvider;

    private Provider<com.belbevio.muse.desktop.manager.TimeManager> timeManagerProvider;

    /**
     * Read by activityInjectors() as the value for MainActivity, so it has to be assigned before
     * an activity injector is built or the map would carry a null provider.
     */
    private Provider<MainActivityModule.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

    /**
     * Some ViewModel fields from here on hold single instances while others hold Providers; the
     * two kinds differ in whether repeated use yields the same object.
     */
    private com.belbevio.muse.desktop.viewmodel.AccountViewModel accountViewModel;

    private com.belbevio.muse.desktop.viewmodel.CategoryViewModel categoryViewModel;

    private com.belbevio.muse.desktop.viewmodel.AudioViewModel audioViewModel;

    /**
     * Typed as a map from ViewModel class to a Provider of ViewModel, the shape needed to look up
     * and create a ViewModel by its class at run time.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

    private Provider<com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory> viewModelFactoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.camera.CameraManager> cameraManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.mode.ModeManager> modeManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.share.ShareManager> shareManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.settings.SettingsManager> settingsManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.queue.QueueManager> queueManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.AppManager> appManagerProvider;

    private Provider<com.belbevio.muse.desktop.repository.CacheCleaner> cacheCleanerProvider;

    private Provider<com.belbevio.muse.desktop.feature.pitch.PitchRepository> pitchRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.license.LicenseManager> licenseManagerProvider;

    private Provider<com.belbevio.muse.desktop.ui.ott.setting.settings.item.SettingItemManager> settingItemManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.queue.QueueRepository> queueRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.feature.qrcode.QrCodeManager> qrCodeManagerProvider;

    private Provider<com.belbevio.muse.desktop.db.dao.SingerDao> singerDaoProvider;

    private Provider<com.belbevio.muse.desktop.manager.PreferenceManager> preferenceManagerProvider;

    private com.belbevio.muse.desktop.viewmodel.SettingsViewModel settingsViewModel;

    private com.belbevio.muse.desktop.viewmodel.PlayerViewModel playerViewModel;

    private com.belbevio.muse.desktop.ui.base.main.home.tpl.TemplateViewFactory templateViewFactory;

    private Provider<com.belbevio.muse.desktop.viewmodel.lyric.LyricViewModel> lyricViewModelProvider;

    private com.belbevio.muse.desktop.viewmodel.score.ScoreViewModel scoreViewModel;

    private com.belbevio.muse.desktop.viewmodel.queue.QueueViewModel queueViewModel;

    private com.belbevio.muse.desktop.viewmodel.HistoryViewModel historyViewModel;

    private Provider<com.belbevio.muse.desktop.feature.image.ImageLoader> imageLoaderProvider;

    private com.belbevio.muse.desktop.viewmodel.RecordViewModel recordViewModel;

    private com.belbevio.muse.desktop.viewmodel.FavoriteViewModel favoriteViewModel;

    private com.belbevio.muse.desktop.viewmodel.LocalSongViewModel localSongViewModel;

    private com.belbevio.muse.desktop.viewmodel.SingerViewModel singerViewModel;

    private com.belbevio.muse.desktop.viewmodel.RankViewModel rankViewModel;

    private com.belbevio.muse.desktop.viewmodel.HomeViewModel homeViewModel;

    private Provider<com.belbevio.muse.desktop.viewmodel.UsbViewModel> usbViewModelProvider;

    private com.belbevio.muse.desktop.viewmodel.UpgradeViewModel upgradeViewModel;

    private Provider<com.belbevio.muse.desktop.viewmodel.MessageViewModel> messageViewModelProvider;

    private Provider<com.belbevio.muse.desktop.viewmodel.DeviceViewModel> deviceViewModelProvider;

    private Provider<com.belbevio.muse.desktop.viewmodel.ThemeViewModel> themeViewModelProvider;

    private com.belbevio.muse.desktop.viewmodel.SearchViewModel searchViewModel;

    private Provider<com.belbevio.muse.desktop.viewmodel.PlaylistViewModel> playlistViewModelProvider;

    private com.belbevio.muse.desktop.viewmodel.SongListViewModel songListViewModel;

    /**
     * Read by activityInjectors() as the value for AgeTestActivity.
     */
    private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestActivitySubcomponentBuilderProvider;

    /**
     * Read by serviceInjectors() as its only entry, keyed by MlsService.
     */
    private Provider<MlsServiceModule.MlsServiceSubcomponent.Builder> mlsServiceSubcomponentBuilderProvider;

    private Provider<Application> applicationProvider;

    private Provider<Gson> gsonProvider;

    private Provider<com.belbevio.muse.desktop.db.DbHelper> dbHelperProvider;

    private Provider<com.belbevio.muse.desktop.feature.device.DeviceIdManager> deviceIdManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.config.ConfigManager> configManagerProvider;

    private Provider<CookieJar> cookieJar;

    private Provider<com.belbevio.muse.desktop.network.http.HttpClient> httpClient;

    /**
     * Keeps the AppModule object itself, unlike the surrounding fields, which hold dependencies or
     * Providers of them.
     */
    private AppModule appModule;

    private Provider<com.belbevio.muse.desktop.network.NetworkService> networkServiceProvider;

    private Provider<com.belbevio.muse.desktop.feature.usb.UsbDiskManager> usbDiskManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.system.SystemManager> systemManagerProvider;

    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<com.belbevio.muse.desktop.db.dao.PlaylistDao> playlistDaoProvider;

    private Provider<com.belbevio.muse.desktop.feature.template.TemplateRepository> templateRepositoryProvider;

    private Provider<com.belbevio.muse.desktop.manager.MediaManager> mediaManagerProvider;

    private Provider<com.belbevio.muse.desktop.manager.VolumeManager> volumeManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.template.TemplateManager> templateManagerProvider;

    private Provider<com.belbevio.muse.desktop.feature.song.SongDownloader> songDownloaderProvider;

    private Provider<com.belbevio.muse.desktop.manager.DownloadManager> downloadManagerProvider;

    private Provider<com.belbevio.muse.desktop.db.dao.HistoryDao> historyDaoProvider;

    private Provider<com.belbevio.muse.desktop.common.util.SpHelper> spHelperProvider;

    private Provider<com.belbevio.muse.desktop.manager.LightManager> lightManagerProvider;

    /**
     * Inner rather than static, so each builder is tied to the AppComponentImpl that created it;
     * seedInstance has to run before build.
     */
    private final class AgeTestActivitySubcomponentBuilder extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {
        /**
         * Null until seedInstance stores the activity; build checks it before creating anything.
         */
        private AgeTestActivity activity;

        @Override
        public AgeTestActivityModule.AgeTestActivitySubcomponent build() {
            // Calling build without a prior seedInstance fails here, with the message
            // "com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity must be set" built from the
            // class's canonical name.
            if (activity == null) {
                throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
            }
            // Passes this builder, carrying its activity, to AgeTestActivitySubcomponentImpl;
            // every call creates a new subcomponent object.
            return new AgeTestActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AgeTestActivity arg0) {
            // checkNotNull rejects a null activity with a NullPointerException at seed time, so
            // the null check in build only catches a missing call; seeding twice replaces the
            // earlier activity.
            this.activity = Preconditions.checkNotNull(arg0);
        }
    }

    /**
     * Private, so instances come only from inside this class via builder(); the same builder
     * object is handed to initialize and then to wireFeatures, and any field neither step assigns
     * stays null.
     */
    private AppComponentImpl(AppComponentBuilder builder) {
        initialize(builder);
        wireFeatures(builder);
    }

    /**
     * Each call returns a new, independent AppComponentBuilder, so separate calls never share
     * configuration.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    // Each activity maps to the provider of its subcomponent builder.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectors() {
        // newMapBuilder(2) is sized for exactly the two entries put. The raw Provider casts let
        // the typed subcomponent-builder providers into a map whose value type Java generics would
        // otherwise reject, hence the suppressed warnings. The map is rebuilt on every call, and
        // its keys are exact classes, MainActivity and AgeTestActivity.
        return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(2).put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider).put(AgeTestActivity.class, (Provider) ageTestActivitySubcomponentBuilderProvider).build();
    }

    /**
     * Builds a new DispatchingAndroidInjector from a freshly made map on each call; nothing here
     * is cached between calls.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        // The dispatcher picks a factory by the runtime class of the instance being injected, so
        // an activity class that is not a key in the map has no factory in it, even if it extends
        // one that is.
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectors());
    }

    /**
     * Service counterpart of activityInjectors, with the same raw casts for the same generics
     * reason.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> serviceInjectors() {
        // singletonMap yields an immutable one-entry map, so MlsService is the only service this
        // dispatch covers; registering another service means building the map with MapBuilder as
        // activityInjectors does.
        return Collections.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>singletonMap(MlsService.class, (Provider) mlsServiceSubcomponentBuilderProvider);
    }

    private DispatchingAndroidInjector<Service> serviceInjector() {
        // Like activityInjector, a new dispatcher on each call, choosing the factory by the
        // runtime class of the service being injected.
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(serviceInjectors());
    }

}
