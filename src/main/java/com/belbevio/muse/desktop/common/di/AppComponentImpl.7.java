/*
 * Holds the application-wide Provider fields and, inside an activity-level subcomponent, five
 * fragment subcomponents that fill a fragment's members from those providers. Each fragment type
 * pairs a builder with an implementation. A caller passes the fragment to seedInstance, then calls
 * build, and the returned injector's inject method pushes dependencies into the fragment through
 * the static MembersInjector helpers. The nested classes are inner (non-static), so they read the
 * outer component's provider fields instead of holding their own. Dependencies are requested from
 * the providers at injection time, not when a subcomponent is built, and a few are handed over as
 * Lazy wrappers instead of resolved instances.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import com.belbevio.muse.desktop.common.config.CommonConfig;
import com.belbevio.muse.desktop.common.di.injector.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.injector.ContributedFragmentModule;
import com.belbevio.muse.desktop.common.di.injector.HostActivityModule;
import com.belbevio.muse.desktop.common.di.injector.OttAddPubPlayFragmentModule;
import com.belbevio.muse.desktop.common.di.injector.OttSettingPubPlayFragmentModule;
import com.belbevio.muse.desktop.common.di.injector.OttSongListRecommendFragmentModule;
import com.belbevio.muse.desktop.common.di.injector.TabsTraditionMainFragmentModule;
import com.belbevio.muse.desktop.common.di.injector.TvDisplayModeFragmentModule;
import com.belbevio.muse.desktop.repository.AiSongRepository;
import com.belbevio.muse.desktop.data.AppConfig;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.db.AppDatabase;
import com.belbevio.muse.desktop.feature.account.AccountService;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.ad.AdRepository;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.app.AppSession;
import com.belbevio.muse.desktop.feature.comment.SongCommentService;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.mam.ScreenshotHelper;
import com.belbevio.muse.desktop.feature.firealarm.FireAlarmPlayer;
import com.belbevio.muse.desktop.feature.store.DeviceReporter;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.light.LightManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.market.MarketApi;
import com.belbevio.muse.desktop.feature.monitor.PlayerMonitor;
import com.belbevio.muse.desktop.feature.media.StorageDownloader;
import com.belbevio.muse.desktop.feature.notice.OttNoticeService;
import com.belbevio.muse.desktop.feature.ott.OttController;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.player.volume.AdapterVolumeController;
import com.belbevio.muse.desktop.feature.advert.PlaylistAdvertManager;
import com.belbevio.muse.desktop.feature.preload.PreloadFeature;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.session.AccountSession;
import com.belbevio.muse.desktop.feature.scoring.SingerSimilar;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.feature.sso.SsoFeature;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.appstore.OttCacheService;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.client.NetworkClient;
import com.belbevio.muse.desktop.ui.base.BaseFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.base.BaseOttFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.base.main.BaseMainFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.main.TabsTraditionMainFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.TemplateHelper;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;

import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.CookieJar;

// Dagger component implementation that wires the app's injectable dependencies.
public final class AppComponentImpl implements AppComponent {
  /**
   * Reached only through DoubleCheck.lazy in the tabs-tradition injector, so the account service
   * is not requested from this provider until the fragment first calls get() on its Lazy.
   */
  private Provider<AccountService> accountServiceProvider;

  private Provider<PlaybackController> playbackControllerProvider;

  private Provider<OttLicenseManager> ottLicenseManagerProvider;

  private Provider<PresentationManager> presentationManagerProvider;

  private Provider<AdapterVolumeController> adapterVolumeControllerProvider;

  private Provider<VodController> vodControllerProvider;

  /**
   * Like the account service, the app session reaches the fragment only as a Lazy, which defers
   * the provider call to the first Lazy.get().
   */
  private Provider<AppSession> appSessionProvider;

  /**
   * The tabs-tradition injector reads this provider in two ways. It wraps it in a Lazy for
   * BaseFragment and also resolves it immediately for BaseMainFragment, so the provider is called
   * at least once during injection whatever the fragment later does with the Lazy.
   */
  private Provider<VideoController> videoControllerProvider;

  /**
   * Handed to the fragment only as a Lazy, so the network client is not resolved during injection.
   */
  private Provider<NetworkClient> networkClientProvider;

  /**
   * Requested twice for one tabs-tradition fragment, once for BaseMainFragment and once for
   * OttMainFragment. Each request is a separate get(), so whether both members see the same object
   * depends on how this provider was bound.
   */
  private Provider<MamManager> mamManagerProvider;

  private Provider<AgreementNavigator> agreementNavigatorProvider;

  private Provider<AppStoreManager> appStoreManagerProvider;

  private Provider<PageNavigator> pageNavigatorProvider;

  /**
   * Stored as the instance itself rather than as a Provider and passed straight through to
   * BaseFragment.
   */
  private Application application;

  private Provider<DeviceReporter> deviceReporterProvider;

  private Provider<OttController> ottControllerProvider;

  private Provider<SingerSimilar> singerSimilarProvider;

  private Provider<PlaylistAdvertManager> playlistAdvertManagerProvider;

  private Provider<SongRecordManager> songRecordManagerProvider;

  private Provider<LightCtrl> lightCtrlProvider;

  private Provider<MarketApi> marketApiProvider;

  private Provider<HardwareMuteController> hardwareMuteControllerProvider;

  private Provider<SongCommentService> songCommentServiceProvider;

  private Provider<AdRepository> adRepositoryProvider;

  private Provider<AudioEqManager> audioEqManagerProvider;

  private Provider<MicSoundDetector> micSoundDetectorProvider;

  private Provider<RoomCloseController> roomCloseControllerProvider;

  private Provider<SongScoreManager> songScoreManagerProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider<AiManager> aiManagerProvider;

  private Provider<AppSettings> appSettingsProvider;

  private Provider<LanguageFeature> languageFeatureProvider;

  private Provider<SsoFeature> ssoFeatureProvider;

  private Provider<CommonConfig> commonConfigProvider;

  private Provider<HostActivityModule.HostActivitySubcomponent.Builder> hostActivitySubcomponentBuilderProvider;

  /**
   * Requested first in every fragment injection method here, for BaseFragment or BaseOttFragment,
   * before any fragment-specific member is set.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<ScreenshotHelper> screenshotHelperProvider;

  private Provider<StorageDownloader> storageDownloaderProvider;

  private Provider<AiSongRepository> aiSongRepositoryProvider;

  private Provider<OttCacheService> ottCacheServiceProvider;

  private Provider<PreloadFeature> preloadFeatureProvider;

  private Provider<OttNoticeService> ottNoticeServiceProvider;

  private Provider<PlayerMonitor> playerMonitorProvider;

  private Provider<FireAlarmPlayer> fireAlarmPlayerProvider;

  private TemplateHelper templateHelper;

  private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestActivitySubcomponentBuilderProvider;

  /**
   * Passed to OttMainFragment's injector as a resolved AppDatabase, so the database is requested
   * during injection rather than on first use.
   */
  private Provider<AppDatabase> databaseProvider;

  private Provider<AdManager> adManagerProvider;

  /**
   * The third of the tabs-tradition fragment's Lazy members, resolved only when the fragment first
   * reads it.
   */
  private Provider<AccountSession> accountSessionProvider;

  private Provider<CookieJar> cookieJar;

  private Provider<LightManager> lightManagerProvider;

  /**
   * Supplies SystemFeature. The tabs-tradition injector requests it for both BaseMainFragment and
   * OttMainFragment.
   */
  private Provider<SystemFeature> systemProvider;

  private Provider<SysConfigRepository> sysConfigRepositoryProvider;

  /**
   * Inner (non-static) class, so its methods can read the outer component's providers through
   * AppComponentImpl.this. The fragment subcomponents and builders below are in turn inner classes
   * of this one, so creating any of them requires an instance of this activity subcomponent.
   */
  private final class ActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestActivitySubcomponent {
    private Provider<ContributedFragmentModule.ContributedFragmentSubcomponent.Builder> contributedFragmentBuilderProvider;

    /**
     * Injector for TabsTraditionMainFragment, whose members are set through four helpers:
     * BaseFragment, BaseMainFragment, OttMainFragment and TraditionMainFragment. The fragment must
     * therefore be assignable to the parameter type that each of these helpers accepts.
     */
    private final class TabsTraditionMainFragmentSubcomponentImpl
        implements TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent {
      /**
       * Receives its builder but copies nothing from it. Every dependency is read from the outer
       * component when inject runs, so constructing this object resolves no provider.
       */
      private TabsTraditionMainFragmentSubcomponentImpl(TabsTraditionMainFragmentSubcomponentBuilderBuilder builder) {}

      /**
       * Public entry point required by the subcomponent interface. It drops the fragment returned
       * by the private helper because inject returns void.
       */
      @Override
      public void inject(TabsTraditionMainFragment fragment) {
        injectTabsTraditionMainFragment(fragment);
      }

      /**
       * Fills members in a fixed order: BaseFragment first, then BaseMainFragment, then
       * OttMainFragment, then TraditionMainFragment. Each non-lazy argument is resolved by calling
       * get() at that point. If a provider throws, injection stops there and every later member
       * stays unset.
       */
      private TabsTraditionMainFragment injectTabsTraditionMainFragment(TabsTraditionMainFragment fragment) {
        BaseFragment_MembersInjector.inject(fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragment_MembersInjector.inject(fragment, AppComponentImpl.this.application);
        // DoubleCheck.lazy wraps the provider in a Lazy that calls it on the first get() and
        // returns that same result on later calls. The fragment can therefore hold this reference
        // without the video controller being resolved now.
        BaseFragment_MembersInjector.injectVideoController(fragment,
            DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragment_MembersInjector.inject(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        BaseFragment_MembersInjector.inject(fragment, AppComponentImpl.this.agreementNavigatorProvider.get());
        // From here through the room-close controller, values go through BaseMainFragment's
        // injector. Java picks among the inject overloads by the argument's static type, so each
        // provider type selects its own setter.
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.adManagerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.deviceReporterProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.sysConfigRepositoryProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.mamManagerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.vodControllerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.appSettingsProvider.get());
        // Eager counterpart to the Lazy given to BaseFragment above; it calls
        // videoControllerProvider.get() right away.
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.videoControllerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.screenshotHelperProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.adapterVolumeControllerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.playbackControllerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.lightManagerProvider.get());
        // Each DoubleCheck.lazy call makes a new wrapper, so this Lazy caches only its own first
        // result.
        BaseMainFragment_MembersInjector.injectNetworkClient(fragment,
            DoubleCheck.lazy(AppComponentImpl.this.networkClientProvider));
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.ottLicenseManagerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.songRecordManagerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.adRepositoryProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.systemProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.storageDownloaderProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.fireAlarmPlayerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.hardwareMuteControllerProvider.get());
        BaseMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.roomCloseControllerProvider.get());
        // OttMainFragment's injector starts here. Several types already given to BaseMainFragment
        // are requested again through it: the MamManager, SystemFeature, song-record,
        // adapter-volume and app-settings providers.
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.ottControllerProvider.get());
        // Account service, account session and app session are the three Lazy members of this
        // injector. Each has its own DoubleCheck wrapper and is resolved independently on first
        // use.
        OttMainFragment_MembersInjector.injectAccountService(fragment,
            DoubleCheck.lazy(AppComponentImpl.this.accountServiceProvider));
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.aiManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.aiSongRepositoryProvider.get());
        OttMainFragment_MembersInjector.injectAccountSession(fragment,
            DoubleCheck.lazy(AppComponentImpl.this.accountSessionProvider));
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.ssoFeatureProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.mamManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.systemProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.presentationManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.appStoreManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.ottCacheServiceProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.songScoreManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.songRecordManagerProvider.get());
        OttMainFragment_MembersInjector.injectAppSession(fragment,
            DoubleCheck.lazy(AppComponentImpl.this.appSessionProvider));
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.songCommentServiceProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.singerSimilarProvider.get());
        // Unlike the three Lazy members, the database and the providers after it are resolved
        // during injection.
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.databaseProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.adapterVolumeControllerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.preloadFeatureProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.playlistAdvertManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.ottNoticeServiceProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.playerMonitorProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.lightCtrlProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.audioEqManagerProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.micSoundDetectorProvider.get());
        OttMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.appSettingsProvider.get());
        // TraditionMainFragment's two members are set last, after every OttMainFragment member.
        TraditionMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.languageFeatureProvider.get());
        TraditionMainFragment_MembersInjector.inject(fragment, AppComponentImpl.this.marketApiProvider.get());
        // Returns the same fragment object that was passed in, now populated.
        return fragment;
      }
    }

    /**
     * Builder for the tabs-tradition subcomponent. seedInstance must be called with a non-null
     * fragment before build; otherwise build throws.
     */
    private final class TabsTraditionMainFragmentSubcomponentBuilderBuilder
        extends TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent.Builder {
      /**
       * Stays null until seedInstance runs. buildSubcomponent checks it to enforce that call
       * order.
       */
      private TabsTraditionMainFragment fragment;

      /**
       * Satisfies the raw AndroidInjector return type of the base builder by delegating to the
       * typed buildSubcomponent.
       */
      @Override
      public AndroidInjector build() {
        return buildSubcomponent();
      }

      /**
       * Rejects a builder whose fragment was never seeded. The message is the canonical class name
       * plus " must be set", for example
       * "com.belbevio.muse.desktop.ui.tabsTradition.main.TabsTraditionMainFragment must be set".
       * Each successful call creates a new implementation instance.
       */
      public TabsTraditionMainFragmentModule.TabsTraditionMainFragmentSubcomponent buildSubcomponent() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionMainFragment.class.getCanonicalName() + " must be set");
        }
        return new TabsTraditionMainFragmentSubcomponentImpl(this);
      }

      /**
       * Preconditions.checkNotNull throws NullPointerException for a null argument. The null check
       * in buildSubcomponent therefore catches only a missing seedInstance call, not a null
       * fragment.
       */
      @Override
      public void seedInstance(TabsTraditionMainFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for the display-mode settings fragment. Unlike the tabs-tradition injector, it
     * starts with BaseOttFragment's helper rather than BaseFragment's.
     */
    private final class TvDisplayModeFragmentSubcomponentImpl
        implements TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent {
      private TvDisplayModeFragmentSubcomponentImpl(TvDisplayModeFragmentSubcomponentBuilderBuilder builder) {}

      @Override
      public void inject(TvDisplayModeFragment fragment) {
        injectTvDisplayModeFragment(fragment);
      }

      /**
       * Sets the two BaseOttFragment members first, then the agreement navigator through the
       * fragment's own injector.
       */
      private TvDisplayModeFragment injectTvDisplayModeFragment(TvDisplayModeFragment fragment) {
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.authRepository.get());
        TvDisplayModeFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.agreementNavigatorProvider.get());
        return fragment;
      }
    }

    /**
     * Same seed-then-build contract as the tabs-tradition builder, for TvDisplayModeFragment.
     */
    private final class TvDisplayModeFragmentSubcomponentBuilderBuilder
        extends TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent.Builder {
      private TvDisplayModeFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildSubcomponent();
      }

      /**
       * Throws IllegalStateException ending in "TvDisplayModeFragment must be set" when
       * seedInstance was never called.
       */
      public TvDisplayModeFragmentModule.TvDisplayModeFragmentSubcomponent buildSubcomponent() {
        if (fragment == null) {
          throw new IllegalStateException(TvDisplayModeFragment.class.getCanonicalName() + " must be set");
        }
        return new TvDisplayModeFragmentSubcomponentImpl(this);
      }

      /**
       * A null fragment is rejected here with NullPointerException, not later in
       * buildSubcomponent.
       */
      @Override
      public void seedInstance(TvDisplayModeFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for OttAddPubPlayFragment: the BaseOttFragment members, then the preload feature
     * and one more value through the fragment's own injector.
     */
    private final class OttAddPubPlaySubcomponentImpl
        implements OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent {
      private OttAddPubPlaySubcomponentImpl(OttAddPubPlaySubcomponentBuilderBuilder builder) {}

      @Override
      public void inject(OttAddPubPlayFragment fragment) {
        injectOttAddPubPlayFragment(fragment);
      }

      /**
       * BaseOttFragment members are set before the fragment-specific ones, the same order as the
       * other BaseOttFragment-based injectors here.
       */
      private OttAddPubPlayFragment injectOttAddPubPlayFragment(OttAddPubPlayFragment fragment) {
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.authRepository.get());
        OttAddPubPlayFragment_MembersInjector.inject(fragment, AppComponentImpl.this.preloadFeatureProvider.get());
        OttAddPubPlayFragment_MembersInjector.inject(fragment, AppComponentImpl.this.deviceInfo.get());
        return fragment;
      }
    }

    /**
     * Same builder contract: seedInstance with a non-null fragment, then build.
     */
    private final class OttAddPubPlaySubcomponentBuilderBuilder
        extends OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent.Builder {
      private OttAddPubPlayFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildSubcomponent();
      }

      /**
       * Each successful call returns a new OttAddPubPlaySubcomponentImpl, which keeps no state
       * from this builder.
       */
      public OttAddPubPlayFragmentModule.OttAddPubPlayFragmentSubcomponent buildSubcomponent() {
        if (fragment == null) {
          throw new IllegalStateException(OttAddPubPlayFragment.class.getCanonicalName() + " must be set");
        }
        return new OttAddPubPlaySubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttAddPubPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for OttSettingPubPlayFragment. It sets the same members as the add-pub-play
     * injector, plus the page navigator.
     */
    private final class OttSettingPubPlaySubcomponentImpl
        implements OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent {
      private OttSettingPubPlaySubcomponentImpl(OttSettingPubPlaySubcomponentBuilderBuilder builder) {}

      @Override
      public void inject(OttSettingPubPlayFragment fragment) {
        injectOttSettingPubPlayFragment(fragment);
      }

      /**
       * Providers are called in the order written, so the page navigator is requested only after
       * the preload feature and the value before it.
       */
      private OttSettingPubPlayFragment injectOttSettingPubPlayFragment(OttSettingPubPlayFragment fragment) {
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.authRepository.get());
        OttSettingPubPlayFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.preloadFeatureProvider.get());
        OttSettingPubPlayFragment_MembersInjector.inject(fragment, AppComponentImpl.this.deviceInfo.get());
        OttSettingPubPlayFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.pageNavigatorProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for the setting-pub-play subcomponent, following the same seed-then-build order.
     */
    private final class OttSettingPubPlaySubcomponentBuilderBuilder
        extends OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent.Builder {
      private OttSettingPubPlayFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildSubcomponent();
      }

      /**
       * Without a prior seedInstance, the message ends in "OttSettingPubPlayFragment must be set".
       */
      public OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent buildSubcomponent() {
        if (fragment == null) {
          throw new IllegalStateException(OttSettingPubPlayFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSettingPubPlaySubcomponentImpl(this);
      }

      /**
       * Stores the fragment only after the non-null check passes, so a rejected call leaves any
       * earlier seeded value in place.
       */
      @Override
      public void seedInstance(OttSettingPubPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for OttSongListRecommendFragment, the smallest of the BaseOttFragment-based
     * injectors: the two BaseOttFragment members and the preload feature.
     */
    private final class OttSongListRecommendFragmentSubcomponentImpl
        implements OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent {
      private OttSongListRecommendFragmentSubcomponentImpl(
          OttSongListRecommendFragmentSubcomponentBuilderBuilder builder) {}

      @Override
      public void inject(OttSongListRecommendFragment fragment) {
        injectOttSongListRecommendFragment(fragment);
      }

      /**
       * All three values are resolved by get() during injection; none is passed as a Lazy.
       */
      private OttSongListRecommendFragment injectOttSongListRecommendFragment(
          OttSongListRecommendFragment fragment) {
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragment_MembersInjector.inject(fragment, AppComponentImpl.this.authRepository.get());
        OttSongListRecommendFragment_MembersInjector.inject(fragment,
            AppComponentImpl.this.preloadFeatureProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for the song-list-recommend subcomponent. seedInstance must come before build.
     */
    private final class OttSongListRecommendFragmentSubcomponentBuilderBuilder
        extends OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent.Builder {
      private OttSongListRecommendFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildSubcomponent();
      }

      /**
       * The message is split across two source lines but has the same form as the other builders:
       * the canonical class name followed by " must be set".
       */
      public OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent buildSubcomponent() {
        if (fragment == null) {
          throw new IllegalStateException(OttSongListRecommendFragment.class.getCanonicalName()
              + " must be set");
        }
        return new OttSongListRecommendFragmentSubcomponentImpl(this);
      }

      /**
       * Passing null throws NullPointerException here, before build is ever reached.
       */
      @Override
      public void seedInstance(OttSongListRecommendFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }
  }
}
