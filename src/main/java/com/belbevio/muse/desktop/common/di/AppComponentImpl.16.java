/*
 * Builds the app's dependency graph for the main activity and for a group of fragments. The outer
 * class keeps one Provider per shared service. The nested MainActivity injector reads those
 * providers and fills each target's fields through the matching MembersInjector helper classes.
 * Each per-fragment injector comes from its own builder, which must be seeded with the fragment
 * before build is called. Some dependencies are resolved at injection time through get(), while
 * others are wrapped with DoubleCheck.lazy, so they are created only when the target first asks
 * for them. Because the nested classes read the enclosing instance's providers, every injector
 * made from one component draws on the same providers.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.google.gson.Gson;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.MainActivity_MembersInjector;
import com.belbevio.muse.desktop.common.di.module.AccountPageModule;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.BabyModeModule;
import com.belbevio.muse.desktop.common.di.module.CategoryModule;
import com.belbevio.muse.desktop.common.di.module.CommentModule;
import com.belbevio.muse.desktop.common.di.module.ComponentProviderModule;
import com.belbevio.muse.desktop.common.di.module.DetailModule;
import com.belbevio.muse.desktop.common.di.module.FavoriteModule;
import com.belbevio.muse.desktop.common.di.module.HomeTplModule;
import com.belbevio.muse.desktop.common.di.module.LyricPageModule;
import com.belbevio.muse.desktop.common.di.module.MainActivityModule;
import com.belbevio.muse.desktop.common.di.module.OttAudioSyncModule;
import com.belbevio.muse.desktop.common.di.module.OttConnectAgentModule;
import com.belbevio.muse.desktop.common.di.module.OttConnectAgentNearExpiredModule;
import com.belbevio.muse.desktop.common.di.module.OttMainModule;
import com.belbevio.muse.desktop.common.di.module.OttRankModule;
import com.belbevio.muse.desktop.common.di.module.OttSearchModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingMarqueeModule;
import com.belbevio.muse.desktop.common.di.module.OttSongListModule;
import com.belbevio.muse.desktop.common.di.module.OttUDiskPlayModule;
import com.belbevio.muse.desktop.common.di.module.OttUserMvModule;
import com.belbevio.muse.desktop.common.di.module.OttVideoModule;
import com.belbevio.muse.desktop.common.di.module.PlayListModule;
import com.belbevio.muse.desktop.common.di.module.RankModule;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionPlayListModule;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionUDiskPlayModule;
import com.belbevio.muse.desktop.common.di.module.TimerModule;
import com.belbevio.muse.desktop.common.di.module.TraditionUDiskPlayModule;
import com.belbevio.muse.desktop.common.di.module.VipExperienceModule;
import com.belbevio.muse.desktop.db.AppDatabase;
import com.belbevio.muse.desktop.feature.advert.AdManager;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.cache.CacheFeature;
import com.belbevio.muse.desktop.feature.core.CoreFeature;
import com.belbevio.muse.desktop.feature.fragmenthelper.BaseFragmentHelper;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.manager.AmManager;
import com.belbevio.muse.desktop.feature.market.MarketManager;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.settings.SettingsRepository;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.TemplateManager;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.client.HttpClient;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.ui.base.BaseActivity_MembersInjector;
import com.belbevio.muse.desktop.ui.base.BaseFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.base.OttBaseFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.OttAudioSyncFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.OttAudioSyncFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.ui.OttSettingMarqueeFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment_MembersInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.udiskplay.TabsTraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.tradition.udiskplay.TraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import com.belbevio.muse.desktop.viewmodel.module.ViewModelModule;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.CookieJar;

/**
 * Root component holding the shared providers. Every nested injector reaches these fields through
 * the enclosing instance rather than keeping copies, so replacing a provider here changes what
 * every later injection receives.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Gson is resolved eagerly in injectMainActivity, unlike most MainActivity fields. Whether each
   * call returns a new parser depends on how this provider is built.
   */
  private Provider<Gson> gson;

  private Provider<AppDatabase> database;

  private Provider<CookieJar> cookieJar;

  private Provider<HttpClient> httpClient;

  private Provider<DeviceRepository> deviceRepository;

  private Provider<HttpServer> httpServer;

  private Provider<BackKeyHandler> backKeyHandler;

  /**
   * Supplies the builder behind the MainActivity injector that FragmentSubcomponentImpl
   * implements.
   */
  private Provider<MainActivityModule.MainActivityInjector.Builder> mainActivityInjectorBuilder;

  private Provider<AgeTestActivityModule.AgeTestActivityInjector.Builder> ageTestActivityInjectorBuilder;

  /**
   * Handed to MainActivity only as a Lazy, so the controller is not created during activity
   * injection.
   */
  private Provider<PlaybackController> playbackController;

  private Provider<MuseVolumeController> volumeController;

  private Provider<VodController> vodController;

  /**
   * Like most controllers here, MainActivity receives this one through DoubleCheck.lazy rather
   * than an immediate get().
   */
  private Provider<HardwareMuteController> hardwareMuteController;

  private Provider<ComponentProviderModule.ComponentProviderInjector.Builder> componentProviderInjectorBuilder;

  /**
   * Held directly rather than behind a Provider, so every base-type fragment receives this exact
   * Application reference with no lookup.
   */
  private Application application;

  /**
   * get() runs on every activity and fragment injection. Whether they all share one factory
   * therefore depends on how this provider is scoped, not on this class.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Despite its name, this field supplies a PresentationManager, which MainActivity receives as
   * its presentation manager.
   */
  private Provider<PresentationManager> videoPlayerProvider;

  private Provider<SettingsRepository> settingsRepository;

  /**
   * Shared by MainActivity, the base-type fragments and VipExperienceFragment, all of which
   * resolve it with get() at injection time.
   */
  private Provider<PageNavigator> baseNavigator;

  private Provider<CacheFeature> cacheFeature;

  private Provider<AdManager> adManager;

  private Provider<OttLicenseManager> ottLicenseManager;

  private Provider<MarketManager> marketManager;

  private Provider<BaseFragmentHelper> baseFragmentHelper;

  /**
   * Supplies the VideoController that MainActivity and the base-type fragments receive as their
   * video player, each wrapped in its own Lazy.
   */
  private Provider<VideoController> videoPlayerProvider2;

  private Provider<AppStoreManager> appStoreManager;

  private Provider<UpgradeManager> upgradeManager;

  private Provider<LanguageFeature> languageFeature;

  private Provider<AmManager> amManager;

  /**
   * Stored as a module object, not as a Provider like the neighbouring fields.
   */
  private ViewModelModule viewModelModule;

  private Provider<CoreFeature> coreFeature;

  private Provider<SystemFeature> systemFeature;

  private Provider<TemplateManager> templateManager;

  private Provider<SkinPackageManager> skinPackageManager;

  /**
   * Injects MainActivity and owns the per-fragment injector classes below. As an inner class, it
   * and its nested classes read the outer component's providers directly.
   */
  private final class FragmentSubcomponentImpl implements MainActivityModule.MainActivityInjector {
    /**
     * Each of these fields supplies the Builder of one screen module's injector, typed to that
     * module.
     */
    private Provider<OttUserMvModule.OttUserMvInjector.Builder> ottUserMvFragmentInjector;

    private Provider<OttSongListModule.OttSongListInjector.Builder> ottSongListFragmentInjector;

    private Provider<CommentModule.CommentInjector.Builder> commentBuilder;

    private Provider<HomeTplModule.HomeTplInjector.Builder> homeTplFragmentInjector;

    private Provider<TabsTraditionPlayListModule.TabsTraditionPlayListInjector.Builder> tabsTraditionPlayListFragmentInjector;

    private Provider<AccountPageModule.AccountPageInjector.Builder> accountPageBuilderProvider;

    private Provider<BabyModeModule.BabyModeInjector.Builder> babyModeFragmentInjector;

    private Provider<LyricPageModule.LyricPageInjector.Builder> lyricPageBuilderProvider;

    private Provider<RankModule.RankInjector.Builder> rankBuilderProvider;

    private Provider<CategoryModule.CategoryInjector.Builder> categoryBuilder;

    private Provider<OttSearchModule.OttSearchInjector.Builder> ottSearchBuilderProvider;

    private Provider<FavoriteModule.FavoriteInjector.Builder> favoriteBuilderProvider;

    private Provider<OttMainModule.OttMainInjector.Builder> ottMainFragmentInjector;

    private Provider<TimerModule.TimerInjector.Builder> timerBuilderProvider;

    private Provider<OttRankModule.OttRankInjector.Builder> ottRankFragmentInjector;

    private Provider<OttVideoModule.OttVideoInjector.Builder> ottVideoBuilderProvider;

    private Provider<PlayListModule.PlayListInjector.Builder> playListBuilderProvider;

    private Provider<DetailModule.DetailInjector.Builder> detailBuilderProvider;

    /**
     * Entry point of the AndroidInjector contract. It delegates to injectMainActivity and drops
     * the returned instance.
     */
    @Override
    public void inject(MainActivity instance) {
      injectMainActivity(instance);
    }

    /**
     * Sets the BaseActivity fields first and then the MainActivity fields. Each helper call
     * assigns one field on the passed instance, and the same instance is returned.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      // Passes whatever fragmentInjectorMapProvider() returns as the activity's fragment injector,
      // so fragments hosted by this activity can look up their injectors through it.
      BaseActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjectorMapProvider());
      // Resolved eagerly, so the view-model factory exists before the activity's own code runs.
      BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      MainActivity_MembersInjector.injectPageNavigator(instance, baseNavigator.get());
      // DoubleCheck.lazy wraps the provider in a Lazy. The first get() on it calls
      // cacheFeature.get() once and caches the result, and later calls return that same object.
      // For example, if the activity calls get() three times, the provider runs once. A second
      // injection builds a second Lazy, which caches separately.
      MainActivity_MembersInjector.injectCacheFeature(instance, DoubleCheck.lazy(cacheFeature));
      MainActivity_MembersInjector.injectBaseFragmentHelper(instance, DoubleCheck.lazy(baseFragmentHelper));
      // Uses videoPlayerProvider2, the VideoController provider, not the PresentationManager one.
      MainActivity_MembersInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
      MainActivity_MembersInjector.injectBackKeyHandler(instance, DoubleCheck.lazy(backKeyHandler));
      MainActivity_MembersInjector.injectCoreFeature(instance, DoubleCheck.lazy(coreFeature));
      // Each Lazy below defers its provider's get() until the activity first reads it, so services
      // it never touches are not built during injection.
      MainActivity_MembersInjector.injectDeviceRepository(instance, DoubleCheck.lazy(deviceRepository));
      MainActivity_MembersInjector.injectHttpServer(instance, DoubleCheck.lazy(httpServer));
      MainActivity_MembersInjector.injectPlaybackController(instance, DoubleCheck.lazy(playbackController));
      MainActivity_MembersInjector.injectVolumeController(instance, DoubleCheck.lazy(volumeController));
      MainActivity_MembersInjector.injectVodController(instance, DoubleCheck.lazy(vodController));
      MainActivity_MembersInjector.injectAdManager(instance, DoubleCheck.lazy(adManager));
      MainActivity_MembersInjector.injectSettingsRepository(instance, DoubleCheck.lazy(settingsRepository));
      MainActivity_MembersInjector.injectSystemFeature(instance, DoubleCheck.lazy(systemFeature));
      MainActivity_MembersInjector.injectDatabase(instance, DoubleCheck.lazy(database));
      MainActivity_MembersInjector.injectAppStoreManager(instance, DoubleCheck.lazy(appStoreManager));
      MainActivity_MembersInjector.injectOttLicenseManager(instance, DoubleCheck.lazy(ottLicenseManager));
      MainActivity_MembersInjector.injectUpgradeManager(instance, DoubleCheck.lazy(upgradeManager));
      // The one MainActivity-specific field resolved with get() here. The Gson instance must be
      // obtainable when the activity is injected.
      MainActivity_MembersInjector.injectGson(instance, gson.get());
      MainActivity_MembersInjector.injectMarketManager(instance, DoubleCheck.lazy(marketManager));
      // The field named videoPlayerProvider feeds the presentation manager slot, not the video
      // player slot.
      MainActivity_MembersInjector.injectPresentationManager(instance, DoubleCheck.lazy(videoPlayerProvider));
      MainActivity_MembersInjector.injectAmManager(instance, DoubleCheck.lazy(amManager));
      MainActivity_MembersInjector.injectSkinPackageManager(instance, DoubleCheck.lazy(skinPackageManager));
      MainActivity_MembersInjector.injectLanguageFeature(instance, DoubleCheck.lazy(languageFeature));
      // The last field set. Nothing after this depends on the order of these assignments, because
      // each helper only stores its argument.
      MainActivity_MembersInjector.injectHardwareMuteController(instance, DoubleCheck.lazy(hardwareMuteController));
      return instance;
    }

    /**
     * Injector for OttAudioSyncFragment, created only by the builder below.
     */
    private final class OttAudioSyncFragmentSubcomponentImpl implements OttAudioSyncModule.OttAudioSyncInjector {
      /**
       * Takes the builder only so that construction goes through buildInjector and its
       * seeded-fragment check. Nothing is read from it here.
       */
      private OttAudioSyncFragmentSubcomponentImpl(
          OttAudioSyncFragmentSubcomponentBuilder ottAudioSyncFragmentSubcomponentBuilderParam) {

      }

      @Override
      public void inject(OttAudioSyncFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Fills the two OttBaseFragment fields and then the audio-sync field. All three are resolved
       * with get(), so none is deferred.
       */
      private OttAudioSyncFragment injectFragment(OttAudioSyncFragment instance) {
        OttBaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        OttBaseFragment_MembersInjector.injectBackKeyHandler(instance, backKeyHandler.get());
        // Reads volumeStateData from an enclosing scope with get() at injection time.
        OttAudioSyncFragment_MembersInjector.injectVolumeStateData(instance, volumeStateData.get());
        return instance;
      }
    }

    /**
     * Follows the seed-then-build sequence: seedInstance must receive a fragment before build, or
     * build throws.
     */
    private final class OttAudioSyncFragmentSubcomponentBuilder extends OttAudioSyncModule.OttAudioSyncInjector.Builder {
      private OttAudioSyncFragment fragment;

      /**
       * Returns the typed injector as a raw AndroidInjector, so callers of build get the same
       * object as callers of buildInjector.
       */
      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public OttAudioSyncModule.OttAudioSyncInjector buildInjector() {
        // If build runs before seedInstance, this throws IllegalStateException. The message is the
        // fragment's canonical class name followed by " must be set".
        if(fragment==null) throw new IllegalStateException(OttAudioSyncFragment.class.getCanonicalName() + " must be set");
        return new OttAudioSyncFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttAudioSyncFragment fragment) {
        // checkNotNull throws NullPointerException on a null fragment, so the field is either
        // unset or non-null. Calling this twice keeps only the second fragment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for the near-expiry connect-agent fragment. It sets the two OttBaseFragment fields
     * plus a license manager.
     */
    private final class OttConnectAgentNearExpiredSubcomponentImpl implements OttConnectAgentNearExpiredModule.OttConnectAgentNearExpiredInjector {
      private OttConnectAgentNearExpiredSubcomponentImpl(
          OttConnectAgentNearExpiredSubcomponentBuilder ottConnectAgentNearExpiredSubcomponentBuilderParam) {

      }

      @Override
      public void inject(OttConnectAgentNearExpiredFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Sets base fields first and then the license manager, all with eager get().
       */
      private OttConnectAgentNearExpiredFragment injectFragment(
          OttConnectAgentNearExpiredFragment instance) {
        OttBaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        OttBaseFragment_MembersInjector.injectBackKeyHandler(instance, backKeyHandler.get());
        // This fragment gets the license manager at injection time, while MainActivity gets the
        // same provider wrapped in a Lazy.
        OttConnectAgentNearExpiredFragment_MembersInjector.injectOttLicenseManager(instance, ottLicenseManager.get());
        return instance;
      }
    }

    /**
     * Same guard as the other builders: a null seed is rejected immediately, and a missing seed is
     * rejected when build runs.
     */
    private final class OttConnectAgentNearExpiredSubcomponentBuilder extends OttConnectAgentNearExpiredModule.OttConnectAgentNearExpiredInjector.Builder {
      private OttConnectAgentNearExpiredFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public OttConnectAgentNearExpiredModule.OttConnectAgentNearExpiredInjector buildInjector() {
        // Throws IllegalStateException naming OttConnectAgentNearExpiredFragment when no fragment
        // was seeded.
        if(fragment==null) throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName() + " must be set");
        return new OttConnectAgentNearExpiredSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for OttConnectAgentFragment. It needs only the two OttBaseFragment fields.
     */
    private final class OttConnectAgentSubcomponentImpl implements OttConnectAgentModule.OttConnectAgentInjector {
      private OttConnectAgentSubcomponentImpl(
          OttConnectAgentSubcomponentBuilder ottConnectAgentSubcomponentBuilderParam) {

      }

      @Override
      public void inject(OttConnectAgentFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Sets the view-model factory and back-key handler, resolving both with get() on each
       * injection.
       */
      private OttConnectAgentFragment injectFragment(OttConnectAgentFragment instance) {
        OttBaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        OttBaseFragment_MembersInjector.injectBackKeyHandler(instance, backKeyHandler.get());
        return instance;
      }
    }

    /**
     * Builder for the connect-agent injector. A fragment must be seeded before build.
     */
    private final class OttConnectAgentSubcomponentBuilder extends OttConnectAgentModule.OttConnectAgentInjector.Builder {
      private OttConnectAgentFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public OttConnectAgentModule.OttConnectAgentInjector buildInjector() {
        // Throws IllegalStateException naming OttConnectAgentFragment when build runs without a
        // seed.
        if(fragment==null) throw new IllegalStateException(OttConnectAgentFragment.class.getCanonicalName() + " must be set");
        return new OttConnectAgentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttConnectAgentFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for the tabbed disk-play fragment. It uses the BaseFragment field set rather than
     * the OttBaseFragment one, plus three disk-play fields.
     */
    private final class TabsTraditionUDiskPlayFragmentSubcomponentImpl implements TabsTraditionUDiskPlayModule.TabsTraditionUDiskPlayInjector {
      private TabsTraditionUDiskPlayFragmentSubcomponentImpl(
          TabsTraditionUDiskPlayFragmentSubcomponentBuilder tabsTraditionUDiskPlayFragmentSubcomponentBuilderParam) {

      }

      @Override
      public void inject(TabsTraditionUDiskPlayFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Sets the five BaseFragment fields first and then the three disk-play fields. The same
       * eight fields are set in TraditionUDiskPlayFragment and OttUDiskPlayFragment injection, so
       * a change to one list should be checked against the other two.
       */
      private TabsTraditionUDiskPlayFragment injectFragment(TabsTraditionUDiskPlayFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        // Passes the held Application directly, with no provider call.
        BaseFragment_MembersInjector.injectApplication(instance, application);
        // Each injected fragment gets its own Lazy around the VideoController provider. The
        // controller is created only if the fragment calls get().
        BaseFragment_MembersInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragment_MembersInjector.injectNavigator(instance, baseNavigator.get());
        // Reads agreementNavigator from an enclosing scope with get() at injection time.
        BaseFragment_MembersInjector.injectAgreementNavigator(instance, agreementNavigator.get());
        // The tabbed fragment's own fields are set through the OttUDiskPlayFragment helper, so it
        // receives the same vod, license and disk-manager fields as OttUDiskPlayFragment.
        OttUDiskPlayFragment_MembersInjector.injectVodController(instance, vodController.get());
        OttUDiskPlayFragment_MembersInjector.injectOttLicenseManager(instance, ottLicenseManager.get());
        // Reads uDiskManager from an enclosing scope, resolved eagerly like the two fields above.
        OttUDiskPlayFragment_MembersInjector.injectUDiskManager(instance, uDiskManager.get());
        return instance;
      }
    }

    /**
     * Builder for the tabbed disk-play injector, with the same seed-then-build rule as the rest.
     */
    private final class TabsTraditionUDiskPlayFragmentSubcomponentBuilder extends TabsTraditionUDiskPlayModule.TabsTraditionUDiskPlayInjector.Builder {
      private TabsTraditionUDiskPlayFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public TabsTraditionUDiskPlayModule.TabsTraditionUDiskPlayInjector buildInjector() {
        // Throws IllegalStateException naming TabsTraditionUDiskPlayFragment if nothing was
        // seeded.
        if(fragment==null) throw new IllegalStateException(TabsTraditionUDiskPlayFragment.class.getCanonicalName() + " must be set");
        return new TabsTraditionUDiskPlayFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionUDiskPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for TraditionUDiskPlayFragment. It sets the same eight fields, in the same order,
     * as the tabbed variant.
     */
    private final class TraditionUDiskPlayFragmentSubcomponentImpl implements TraditionUDiskPlayModule.TraditionUDiskPlayInjector {
      private TraditionUDiskPlayFragmentSubcomponentImpl(
          TraditionUDiskPlayFragmentSubcomponentBuilder traditionUDiskPlayFragmentSubcomponentBuilderParam) {

      }

      @Override
      public void inject(TraditionUDiskPlayFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * BaseFragment fields come first, then the disk-play fields through the OttUDiskPlayFragment
       * helper.
       */
      private TraditionUDiskPlayFragment injectFragment(TraditionUDiskPlayFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragment_MembersInjector.injectApplication(instance, application);
        // A fresh Lazy per injection defers building the VideoController until this fragment first
        // uses it.
        BaseFragment_MembersInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragment_MembersInjector.injectNavigator(instance, baseNavigator.get());
        BaseFragment_MembersInjector.injectAgreementNavigator(instance, agreementNavigator.get());
        OttUDiskPlayFragment_MembersInjector.injectVodController(instance, vodController.get());
        OttUDiskPlayFragment_MembersInjector.injectOttLicenseManager(instance, ottLicenseManager.get());
        OttUDiskPlayFragment_MembersInjector.injectUDiskManager(instance, uDiskManager.get());
        return instance;
      }
    }

    /**
     * Builder for the traditional disk-play injector. seedInstance must run with a non-null
     * fragment before build.
     */
    private final class TraditionUDiskPlayFragmentSubcomponentBuilder extends TraditionUDiskPlayModule.TraditionUDiskPlayInjector.Builder {
      private TraditionUDiskPlayFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public TraditionUDiskPlayModule.TraditionUDiskPlayInjector buildInjector() {
        // Throws IllegalStateException naming TraditionUDiskPlayFragment when build runs first.
        if(fragment==null) throw new IllegalStateException(TraditionUDiskPlayFragment.class.getCanonicalName() + " must be set");
        return new TraditionUDiskPlayFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TraditionUDiskPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for OttUDiskPlayFragment itself, with the same field set as the two disk-play
     * variants above.
     */
    private final class OttUDiskPlaySubcomponentImpl implements OttUDiskPlayModule.OttUDiskPlayInjector {
      private OttUDiskPlaySubcomponentImpl(
          OttUDiskPlaySubcomponentBuilder ottUDiskPlaySubcomponentBuilderParam) {

      }

      @Override
      public void inject(OttUDiskPlayFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * All eight assignments except the video player resolve their provider immediately, so every
       * service except the video player must be available when the fragment is injected.
       */
      private OttUDiskPlayFragment injectFragment(OttUDiskPlayFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragment_MembersInjector.injectApplication(instance, application);
        BaseFragment_MembersInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragment_MembersInjector.injectNavigator(instance, baseNavigator.get());
        BaseFragment_MembersInjector.injectAgreementNavigator(instance, agreementNavigator.get());
        OttUDiskPlayFragment_MembersInjector.injectVodController(instance, vodController.get());
        OttUDiskPlayFragment_MembersInjector.injectOttLicenseManager(instance, ottLicenseManager.get());
        OttUDiskPlayFragment_MembersInjector.injectUDiskManager(instance, uDiskManager.get());
        return instance;
      }
    }

    /**
     * Builder for the OttUDiskPlayFragment injector, following the same seeding rule.
     */
    private final class OttUDiskPlaySubcomponentBuilder extends OttUDiskPlayModule.OttUDiskPlayInjector.Builder {
      private OttUDiskPlayFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public OttUDiskPlayModule.OttUDiskPlayInjector buildInjector() {
        // Throws IllegalStateException naming OttUDiskPlayFragment when no fragment was seeded.
        if(fragment==null) throw new IllegalStateException(OttUDiskPlayFragment.class.getCanonicalName() + " must be set");
        return new OttUDiskPlaySubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttUDiskPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for the marquee settings fragment. It sets only the two OttBaseFragment fields.
     */
    private final class OttSettingMarqueeSubcomponentImpl implements OttSettingMarqueeModule.OttSettingMarqueeInjector {
      private OttSettingMarqueeSubcomponentImpl(
          OttSettingMarqueeSubcomponentBuilder ottSettingMarqueeSubcomponentBuilderParam) {

      }

      @Override
      public void inject(OttSettingMarqueeFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Resolves the view-model factory and back-key handler with get(), with nothing deferred.
       */
      private OttSettingMarqueeFragment injectFragment(OttSettingMarqueeFragment instance) {
        OttBaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        OttBaseFragment_MembersInjector.injectBackKeyHandler(instance, backKeyHandler.get());
        return instance;
      }
    }

    /**
     * Builder for the marquee settings injector. A null seed fails with NullPointerException, and
     * a missing seed fails in build.
     */
    private final class OttSettingMarqueeSubcomponentBuilder extends OttSettingMarqueeModule.OttSettingMarqueeInjector.Builder {
      private OttSettingMarqueeFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public OttSettingMarqueeModule.OttSettingMarqueeInjector buildInjector() {
        // Throws IllegalStateException naming OttSettingMarqueeFragment when build runs without a
        // seed.
        if(fragment==null) throw new IllegalStateException(OttSettingMarqueeFragment.class.getCanonicalName() + " must be set");
        return new OttSettingMarqueeSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttSettingMarqueeFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injector for VipExperienceFragment. It adds a page navigator on top of the OttBaseFragment
     * fields.
     */
    private final class VipExperienceSubcomponentImpl implements VipExperienceModule.VipExperienceInjector {
      private VipExperienceSubcomponentImpl(
          VipExperienceSubcomponentBuilder vipExperienceSubcomponentBuilderParam) {

      }

      @Override
      public void inject(VipExperienceFragment fragment) {
        injectFragment(fragment);
      }

      /**
       * Sets the base fields first and then the navigator, all resolved eagerly.
       */
      private VipExperienceFragment injectFragment(VipExperienceFragment instance) {
        OttBaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        OttBaseFragment_MembersInjector.injectBackKeyHandler(instance, backKeyHandler.get());
        // Uses the same baseNavigator provider that MainActivity and the base-type fragments use.
        VipExperienceFragment_MembersInjector.injectPageNavigator(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Builder for the VIP experience injector and the last builder in this class. It keeps the
     * same seed-then-build contract.
     */
    private final class VipExperienceSubcomponentBuilder extends VipExperienceModule.VipExperienceInjector.Builder {
      private VipExperienceFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public VipExperienceModule.VipExperienceInjector buildInjector() {
        // Throws IllegalStateException naming VipExperienceFragment when no fragment was seeded
        // before build.
        if(fragment==null) throw new IllegalStateException(VipExperienceFragment.class.getCanonicalName() + " must be set");
        return new VipExperienceSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(VipExperienceFragment fragment) {
        // Rejects null through checkNotNull. A later call replaces the stored fragment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }
  }
}
