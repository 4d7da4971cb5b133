/*
 * Holds the object graph for the whole app. Module objects are kept as plain fields, and
 * javax.inject.Provider fields supply repositories, feature managers, network clients, video and
 * audio objects, schedulers and executors to whoever asks for them. The inner
 * FragmentSubcomponentImpl serves MainActivity. Its initialize method fills one Provider per
 * screen or dialog key, and each of those providers builds a brand-new builder object on every
 * get() call. inject(MainActivity) is the entry point the activity side reaches through the
 * subcomponent interface, and it hands the activity to injectMainActivity.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.MainActivity;

import javax.inject.Provider;
import okhttp3.CookieJar;

/**
 * Because the class is final it cannot be subclassed to swap out a provider, so any change to what
 * it supplies has to be made through the modules and Provider fields it holds.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Module objects such as this one are held as plain references, one object per field. The
   * Provider fields beside them are where an instance of each supplied type is requested by
   * calling get().
   */
  private com.belbevio.muse.desktop.data.DataModule dataModule;
  /**
   * Every Provider<T> field in this block is read by calling get(), which returns an instance of
   * T. Whether repeated calls hand back one shared instance or a new one depends on how the
   * Provider stored in the field was built, so code using these fields should not assume either.
   */
  private Provider<com.belbevio.muse.desktop.feature.lyric.LyricManager> lyricManagerProvider;
  private Provider<com.belbevio.muse.desktop.data.SongRepository> songRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.db.dao.DaoSession> daoSessionProvider;
  private Provider<com.belbevio.muse.desktop.data.SingerRepository> singerRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.data.UserRepository> userRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.feature.mic.MicManager> micManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.vod.cloud.CloudSongManager> cloudSongManagerProvider;
  private Provider<com.belbevio.muse.desktop.network.httpserver.HttpServer> httpServerProvider;
  private Provider<com.belbevio.muse.desktop.data.PlaylistRepository> playlistRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.feature.upgrade.UpgradeManager> upgradeManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.wifi.WifiHelper> wifiHelperProvider;
  private Provider<com.belbevio.muse.desktop.feature.advert.AdvertManager> advertManagerProvider;
  private Provider<com.belbevio.muse.desktop.ui.video.VideoController> videoControllerProvider;
  private Provider<com.belbevio.muse.desktop.feature.vod.local.LocalSongManager> localSongManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.score.ScoreManager> scoreManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.room.RoomManager> roomManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.usb.UsbDiskManager> usbDiskManagerProvider;
  private Provider<com.belbevio.muse.desktop.ui.video.VideoPlayer> videoPlayerProvider;
  private Provider<com.belbevio.muse.desktop.network.api.ApiService> apiServiceProvider;
  private Provider<com.belbevio.muse.desktop.feature.light.LightManager> lightManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.effect.EffectManager> effectManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.account.AccountManager> accountManagerProvider;
  private Provider<com.belbevio.muse.desktop.ui.base.helper.ViewHelper> viewHelperProvider;
  private Provider<com.belbevio.muse.desktop.feature.account.LoginManager> loginManagerProvider;
  private Provider<com.belbevio.muse.desktop.ui.base.navigation.PageNavigator> pageNavigatorProvider;
  /**
   * The Application is kept twice: here as a direct reference, and in applicationProvider wrapped
   * as a Provider<Application>. Code that needs the object itself can read this field, while a
   * dependency that is declared as a Provider needs the wrapped form. Keep both pointing at the
   * same application object.
   */
  private Application application;
  private Provider<com.belbevio.muse.desktop.feature.audio.AudioController> audioControllerProvider;
  private Provider<com.belbevio.muse.desktop.feature.screen.ScreenManager> screenManagerProvider;
  private Provider<com.belbevio.muse.desktop.data.OrderRepository> orderRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.data.ConfigRepository> configRepositoryProvider;
  /**
   * Module and provided types come from several packages (data, db.dao, feature, network, ui,
   * module and others). That is why every field type here is written fully qualified, while only
   * Application, MainActivity, Provider and CookieJar are imported.
   */
  private com.belbevio.muse.desktop.feature.room.config.RoomConfigModule roomConfigModule;
  private Provider<com.belbevio.muse.desktop.feature.download.SongDownloader> songDownloaderProvider;
  private Provider<com.belbevio.muse.desktop.data.AppRepository> appRepositoryProvider;
  private Provider<com.belbevio.muse.desktop.network.websocket.WebSocketClient> webSocketClientProvider;
  private Provider<com.belbevio.muse.desktop.common.base.AppExecutors> appExecutorsProvider;
  /**
   * The builder this field supplies is the Builder nested in MainActivityInjector.Subcomponent,
   * the same interface FragmentSubcomponentImpl implements below. That class's initialize receives
   * an AppComponentImpl.MainActivitySubcomponentBuilder, so the subcomponent is set up from a
   * builder object rather than from the activity.
   */
  private Provider<com.belbevio.muse.desktop.common.di.injector.MainActivityInjector.Subcomponent.Builder> mainActivitySubcomponentBuilderProvider;
  private Provider<com.belbevio.muse.desktop.feature.marquee.MarqueeManager> marqueeManagerProvider;
  private Provider<com.belbevio.muse.desktop.feature.device.DeviceManager> deviceManagerProvider;
  private Provider<com.belbevio.muse.desktop.data.VipRepository> vipRepositoryProvider;
  private com.belbevio.muse.desktop.module.AppModule appModule;
  private com.belbevio.muse.desktop.ui.base.main.home.tpl.TemplateModule templateModule;
  private Provider<com.belbevio.muse.desktop.module.player.PlayerConfig> playerConfigProvider;
  private com.belbevio.muse.desktop.module.net.NetModule netModule;
  private com.belbevio.muse.desktop.module.DatabaseModule databaseModule;
  private Provider<com.belbevio.muse.desktop.common.base.RxSchedulers> rxSchedulersProvider;
  private com.belbevio.muse.desktop.module.RepositoryModule repositoryModule;
  private com.belbevio.muse.desktop.module.FeatureModule featureModule;
  private com.belbevio.muse.desktop.module.PlayerModule playerModule;
  private com.belbevio.muse.desktop.module.HelperModule helperModule;
  private com.belbevio.muse.desktop.module.DownloadModule downloadModule;
  private com.belbevio.muse.desktop.module.ApiModule apiModule;
  private Provider<com.belbevio.muse.desktop.module.WebSocketConfig> webSocketConfigProvider;
  private com.belbevio.muse.desktop.module.WebSocketModule webSocketModule;
  private Provider<com.belbevio.muse.desktop.module.DownloadSelectPresenter> downloadSelectPresenterProvider;
  private Provider<com.belbevio.muse.desktop.module.DownloadAudioSelectPresenter> downloadAudioSelectPresenterProvider;
  private Provider<com.belbevio.muse.desktop.module.DownloadPresenter> downloadPresenterProvider;
  private com.belbevio.muse.desktop.module.NavigatorModule navigatorModule;
  private Provider<com.belbevio.muse.desktop.module.Navigator> navigatorProvider;
  private com.belbevio.muse.desktop.module.HttpClientModule httpClientModule;
  private Provider<Application> applicationProvider;
  /**
   * CookieJar is the okhttp3 interface for loading cookies into outgoing requests and storing
   * cookies taken from responses. This field only supplies an implementation; which one is decided
   * wherever this Provider is created.
   */
  private Provider<CookieJar> cookieJarProvider;

  /**
   * As a non-static inner class, each FragmentSubcomponentImpl is tied to one AppComponentImpl
   * instance and can read that component's fields directly. It implements
   * MainActivityInjector.Subcomponent, whose inject(MainActivity) is overridden at the end of this
   * class.
   */
  private final class FragmentSubcomponentImpl implements com.belbevio.muse.desktop.common.di.injector.MainActivityInjector.Subcomponent {

    // Creates the providers that hand out a new builder for each fragment injector.
    private void initialize(AppComponentImpl.MainActivitySubcomponentBuilder builder) {
      // Each assignment in initialize stores an anonymous Provider whose get() takes no input and
      // returns a newly constructed builder. What ties a field to a screen is not its name but the
      // Provider's type parameter, which names the builder interface. The class after new must
      // implement that interface or the assignment will not compile. The field names mix the
      // suffixes Injector, Builder and BuilderProvider with no difference in how the providers
      // behave.
      this.ageTestBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.AgeTestBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.AgeTestBuilderProvider.Subcomponent.Builder get() {
          // Because get() calls new each time, two calls give two separate builder objects.
          // Anything a caller sets on one builder cannot show up in the builder another caller
          // receives.
          return new AgeTestBuilderProviderImpl();
        }
      };
      // Adding a screen follows the same three-part pattern: an interface with a nested
      // Subcomponent.Builder, a class implementing that builder, and one more assignment in
      // initialize. If the assignment is left out, initialize never sets that screen's field.
      this.ottSearchFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSearchFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSearchFragmentInjector.Subcomponent.Builder get() {
          return new OttSearchFragmentInjectorImpl();
        }
      };
      this.ottMainFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttMainFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttMainFragmentInjector.Subcomponent.Builder get() {
          return new OttMainFragmentInjectorImpl();
        }
      };
      // ottSingerListFragmentInjector and ottSingerListBuilderProvider further down are different
      // keys with different builder classes, OttSingerListFragmentInjectorImpl and
      // OttSingerListBuilderProviderImpl. Despite the shared prefix, editing one entry does not
      // affect the other.
      this.ottSingerListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSingerListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSingerListFragmentInjector.Subcomponent.Builder get() {
          return new OttSingerListFragmentInjectorImpl();
        }
      };
      this.ottSongListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSongListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSongListFragmentInjector.Subcomponent.Builder get() {
          return new OttSongListFragmentInjectorImpl();
        }
      };
      this.ottSingerSongsFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSingerSongsFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSingerSongsFragmentInjector.Subcomponent.Builder get() {
          return new OttSingerSongsFragmentInjectorImpl();
        }
      };
      this.ottRankFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttRankFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttRankFragmentInjector.Subcomponent.Builder get() {
          return new OttRankFragmentInjectorImpl();
        }
      };
      this.ottRankSongsFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttRankSongsFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttRankSongsFragmentInjector.Subcomponent.Builder get() {
          return new OttRankSongsFragmentInjectorImpl();
        }
      };
      this.ottOrderListBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.OttOrderListBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttOrderListBuilderProvider.Subcomponent.Builder get() {
          return new OttOrderListBuilderProviderImpl();
        }
      };
      this.ottSearchResultFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSearchResultFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSearchResultFragmentInjector.Subcomponent.Builder get() {
          return new OttSearchResultFragmentInjectorImpl();
        }
      };
      this.ottWifiFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttWifiFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttWifiFragmentInjector.Subcomponent.Builder get() {
          return new OttWifiFragmentInjectorImpl();
        }
      };
      // Home pager screens come in Ott, Tradition, KtvTradition and TabsTradition variants, each
      // with its own key and builder class. A change meant for every home pager has to be repeated
      // in each of those entries.
      this.ottHomePagerFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttHomePagerFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttHomePagerFragmentInjector.Subcomponent.Builder get() {
          return new OttHomePagerFragmentInjectorImpl();
        }
      };
      this.ottRechargeFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttRechargeFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttRechargeFragmentInjector.Subcomponent.Builder get() {
          return new OttRechargeFragmentInjectorImpl();
        }
      };
      this.ottPlayedListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttPlayedListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttPlayedListFragmentInjector.Subcomponent.Builder get() {
          return new OttPlayedListFragmentInjectorImpl();
        }
      };
      this.ottRechargeSuccessFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttRechargeSuccessFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttRechargeSuccessFragmentInjector.Subcomponent.Builder get() {
          return new OttRechargeSuccessFragmentInjectorImpl();
        }
      };
      this.ottActivateFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttActivateFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttActivateFragmentInjector.Subcomponent.Builder get() {
          return new OttActivateFragmentInjectorImpl();
        }
      };
      // Dialog fragments get the same provider shape as full pages; nothing in the provider
      // depends on what kind of fragment its builder serves.
      this.noNetworkDialogFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.NoNetworkDialogFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.NoNetworkDialogFragmentInjector.Subcomponent.Builder get() {
          return new NoNetworkDialogFragmentInjectorImpl();
        }
      };
      // AppStore is the one entry whose builder interface is named AppStoreSubcomponent.Builder
      // rather than Subcomponent.Builder. Its builder class is also written as
      // FragmentSubcomponentImpl.AppStoreFragmentSubcomponentBuilder instead of following the
      // ...InjectorImpl naming. A bulk edit that searches for the usual pattern will miss this
      // entry, so check it separately.
      this.appStoreFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.AppStoreFragmentInjector.AppStoreSubcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.AppStoreFragmentInjector.AppStoreSubcomponent.Builder get() {
          return new FragmentSubcomponentImpl.AppStoreFragmentSubcomponentBuilder();
        }
      };
      this.ottSettingScreenFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSettingScreenFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSettingScreenFragmentInjector.Subcomponent.Builder get() {
          return new OttSettingScreenFragmentInjectorImpl();
        }
      };
      this.ottSingerListBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSingerListBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSingerListBuilderProvider.Subcomponent.Builder get() {
          return new OttSingerListBuilderProviderImpl();
        }
      };
      this.traditionHomePagerFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionHomePagerFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionHomePagerFragmentInjector.Subcomponent.Builder get() {
          return new TraditionHomePagerFragmentInjectorImpl();
        }
      };
      this.ktvTraditionHomePagerFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.KtvTraditionHomePagerFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.KtvTraditionHomePagerFragmentInjector.Subcomponent.Builder get() {
          return new KtvTraditionHomePagerFragmentInjectorImpl();
        }
      };
      this.traditionSingerListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionSingerListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionSingerListFragmentInjector.Subcomponent.Builder get() {
          return new TraditionSingerListFragmentInjectorImpl();
        }
      };
      this.traditionSongListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionSongListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionSongListFragmentInjector.Subcomponent.Builder get() {
          return new TraditionSongListFragmentInjectorImpl();
        }
      };
      this.traditionQuickSearchFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionQuickSearchFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionQuickSearchFragmentInjector.Subcomponent.Builder get() {
          return new TraditionQuickSearchFragmentInjectorImpl();
        }
      };
      // From here a run of keys ends in Builder instead of FragmentInjector (splash, main, search,
      // player, settings, history, detail). They are created exactly like the others, so the
      // suffix does not change how the provider behaves.
      this.splashBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.SplashBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.SplashBuilder.Subcomponent.Builder get() {
          return new SplashBuilderImpl();
        }
      };
      this.mainBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.MainBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.MainBuilder.Subcomponent.Builder get() {
          return new MainBuilderImpl();
        }
      };
      this.searchBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.SearchBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.SearchBuilder.Subcomponent.Builder get() {
          return new SearchBuilderImpl();
        }
      };
      this.playerBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.PlayerBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.PlayerBuilder.Subcomponent.Builder get() {
          return new PlayerBuilderImpl();
        }
      };
      this.settingsBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.SettingsBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.SettingsBuilder.Subcomponent.Builder get() {
          return new SettingsBuilderImpl();
        }
      };
      this.historyBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.HistoryBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.HistoryBuilder.Subcomponent.Builder get() {
          return new HistoryBuilderImpl();
        }
      };
      this.detailBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.DetailBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.DetailBuilder.Subcomponent.Builder get() {
          return new DetailBuilderImpl();
        }
      };
      // detailBuilder, detailBuilderProvider and ottDetailBuilderProvider are three separate keys,
      // built by DetailBuilderImpl, DetailBuilderProviderImpl and OttDetailBuilderProviderImpl
      // respectively. Changing how one detail screen is built leaves the other two untouched.
      this.detailBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.DetailBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.DetailBuilderProvider.Subcomponent.Builder get() {
          return new DetailBuilderProviderImpl();
        }
      };
      // This key, and several below, are declared in com.belbevio.muse.desktop.common.di, not
      // common.di.injector. The fully qualified name here must match the package the interface
      // lives in, so moving an interface between these packages means editing its entry.
      this.ottUserMvFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.OttUserMvFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.OttUserMvFragmentInjector.Subcomponent.Builder get() {
          return new OttUserMvFragmentInjectorImpl();
        }
      };
      this.traditionWifiFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TraditionWifiFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TraditionWifiFragmentInjector.Subcomponent.Builder get() {
          return new TraditionWifiFragmentInjectorImpl();
        }
      };
      this.traditionRankFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionRankFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionRankFragmentInjector.Subcomponent.Builder get() {
          return new TraditionRankFragmentInjectorImpl();
        }
      };
      this.favoriteBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.FavoriteBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.FavoriteBuilder.Subcomponent.Builder get() {
          return new FavoriteBuilderImpl();
        }
      };
      this.traditionSettingScreenFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TraditionSettingScreenFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TraditionSettingScreenFragmentInjector.Subcomponent.Builder get() {
          return new TraditionSettingScreenFragmentInjectorImpl();
        }
      };
      this.categoryBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.CategoryBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.CategoryBuilder.Subcomponent.Builder get() {
          return new CategoryBuilderImpl();
        }
      };
      this.accountPageBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.AccountPageBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.AccountPageBuilderProvider.Subcomponent.Builder get() {
          return new AccountPageBuilderProviderImpl();
        }
      };
      this.commentBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.CommentBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.CommentBuilder.Subcomponent.Builder get() {
          return new CommentBuilderImpl();
        }
      };
      this.feedbackBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.FeedbackBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.FeedbackBuilder.Subcomponent.Builder get() {
          return new FeedbackBuilderImpl();
        }
      };
      this.tabsTraditionHomePagerFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionHomePagerFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionHomePagerFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionHomePagerFragmentInjectorImpl();
        }
      };
      this.bindBuilder = new Provider<com.belbevio.muse.desktop.common.di.injector.BindBuilder.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.BindBuilder.Subcomponent.Builder get() {
          return new BindBuilderImpl();
        }
      };
      this.tabsTraditionSongListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionSongListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionSongListFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionSongListFragmentInjectorImpl();
        }
      };
      this.ottVideoBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.OttVideoBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttVideoBuilderProvider.Subcomponent.Builder get() {
          return new OttVideoBuilderProviderImpl();
        }
      };
      // Here both the field and the interface drop the word Fragment
      // (TabsTraditionSingerListInjector), and the builder class mirrors the interface name.
      // Renaming the interface therefore means renaming the class after new as well, or the entry
      // stops compiling.
      this.tabsTraditionSingerListInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionSingerListInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionSingerListInjector.Subcomponent.Builder get() {
          return new TabsTraditionSingerListInjectorImpl();
        }
      };
      this.tabsTraditionRankFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionRankFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionRankFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionRankFragmentInjectorImpl();
        }
      };
      this.tabsTraditionPlayListFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionPlayListFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionPlayListFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionPlayListFragmentInjectorImpl();
        }
      };
      this.tabsTraditionQuickSearchFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionQuickSearchFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionQuickSearchFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionQuickSearchFragmentInjectorImpl();
        }
      };
      this.tabsTraditionUserMvFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionUserMvFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionUserMvFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionUserMvFragmentInjectorImpl();
        }
      };
      this.tabsTraditionWifiFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TabsTraditionWifiFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TabsTraditionWifiFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionWifiFragmentInjectorImpl();
        }
      };
      this.tabsTraditionSettingScreenFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TabsTraditionSettingScreenFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TabsTraditionSettingScreenFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionSettingScreenFragmentInjectorImpl();
        }
      };
      this.ottGiftCodeExchangeFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttGiftCodeExchangeFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttGiftCodeExchangeFragmentInjector.Subcomponent.Builder get() {
          return new OttGiftCodeExchangeFragmentInjectorImpl();
        }
      };
      this.ottDetailBuilderProvider = new Provider<com.belbevio.muse.desktop.common.di.injector.OttDetailBuilderProvider.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttDetailBuilderProvider.Subcomponent.Builder get() {
          return new OttDetailBuilderProviderImpl();
        }
      };
      // Recharge pages are split across separate keys: ottRechargeFragmentInjector,
      // ottRechargeSuccessFragmentInjector and this one. Each constructs its own builder class, so
      // a flow that moves between them requests a separate builder for each page.
      this.paysingRechargeFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.PaysingRechargeFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.PaysingRechargeFragmentInjector.Subcomponent.Builder get() {
          return new PaysingRechargeFragmentInjectorImpl();
        }
      };
      this.ottDiscoFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.OttDiscoFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.OttDiscoFragmentInjector.Subcomponent.Builder get() {
          return new OttDiscoFragmentInjectorImpl();
        }
      };
      this.traditionDiscoFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TraditionDiscoFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TraditionDiscoFragmentInjector.Subcomponent.Builder get() {
          return new TraditionDiscoFragmentInjectorImpl();
        }
      };
      this.tabsTraditionDiscoFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TabsTraditionDiscoFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TabsTraditionDiscoFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionDiscoFragmentInjectorImpl();
        }
      };
      this.audioConfigFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.AudioConfigFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.AudioConfigFragmentInjector.Subcomponent.Builder get() {
          return new AudioConfigFragmentInjectorImpl();
        }
      };
      this.vipExperienceFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.VipExperienceFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.VipExperienceFragmentInjector.Subcomponent.Builder get() {
          return new VipExperienceFragmentInjectorImpl();
        }
      };
      this.ottSettingMarqueeFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttSettingMarqueeFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttSettingMarqueeFragmentInjector.Subcomponent.Builder get() {
          return new OttSettingMarqueeFragmentInjectorImpl();
        }
      };
      this.ottUDiskPlayFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.OttUDiskPlayFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.OttUDiskPlayFragmentInjector.Subcomponent.Builder get() {
          return new OttUDiskPlayFragmentInjectorImpl();
        }
      };
      this.traditionUDiskPlayFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.TraditionUDiskPlayFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.TraditionUDiskPlayFragmentInjector.Subcomponent.Builder get() {
          return new TraditionUDiskPlayFragmentInjectorImpl();
        }
      };
      // TabsTraditionUDiskPlayFragmentInjector is in common.di.injector, while its Ott and
      // Tradition siblings just above are in common.di. The package therefore cannot be copied
      // from a neighbouring entry of the same family.
      this.tabsTraditionUDiskPlayFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.TabsTraditionUDiskPlayFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.TabsTraditionUDiskPlayFragmentInjector.Subcomponent.Builder get() {
          return new TabsTraditionUDiskPlayFragmentInjectorImpl();
        }
      };
      this.ottConnectAgentFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttConnectAgentFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttConnectAgentFragmentInjector.Subcomponent.Builder get() {
          return new OttConnectAgentFragmentInjectorImpl();
        }
      };
      this.ottConnectAgentNearExpiredFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttConnectAgentNearExpiredFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttConnectAgentNearExpiredFragmentInjector.Subcomponent.Builder get() {
          return new OttConnectAgentNearExpiredFragmentInjectorImpl();
        }
      };
      this.ottAudioSyncFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttAudioSyncFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttAudioSyncFragmentInjector.Subcomponent.Builder get() {
          return new OttAudioSyncFragmentInjectorImpl();
        }
      };
      // initialize only stores providers and never calls get() on any of them, so no builder is
      // constructed while the subcomponent is being set up. Builders come into existence only when
      // a caller asks a provider for one.
      this.ottMicSettingFragmentInjector = new Provider<com.belbevio.muse.desktop.common.di.injector.OttMicSettingFragmentInjector.Subcomponent.Builder>() {
        @Override
        public com.belbevio.muse.desktop.common.di.injector.OttMicSettingFragmentInjector.Subcomponent.Builder get() {
          return new OttMicSettingFragmentInjectorImpl();
        }
      };
    }

    /**
     * inject satisfies the Subcomponent interface for MainActivity by passing the activity
     * straight to injectMainActivity, with no checks of its own. Whatever that method requires of
     * the activity therefore applies to callers of inject too. Since inject returns void, its
     * effect reaches the caller only through the activity object that was passed in.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }
  }
}
