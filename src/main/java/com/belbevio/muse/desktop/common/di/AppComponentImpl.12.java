/*
 * Wires shared dependencies into the Ott screen fragments. The outer class holds providers and the
 * Application instance, and the inner ActivitySubcomponentImpl nests builder and injector classes
 * for individual fragment types. A caller seeds a builder with its fragment, calls build, and then
 * calls inject on the returned subcomponent. That call pulls a value from each needed provider and
 * hands it to static injector helpers, which set the fragment's fields. Each injector here first
 * sets the five base fields common to all fragments and then the fields specific to its screen; a
 * few dependencies are passed as lazy wrappers so they are resolved only on first use.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.di.module.AboutFragmentModule.AboutFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.AgeTestModule.AgeTestSubcomponent;
import com.belbevio.muse.desktop.common.di.module.ConnectAgentNearExpiredModule.ConnectAgentNearExpiredSubcomponent;
import com.belbevio.muse.desktop.common.di.module.DeviceInfoModule.DeviceInfoSubcomponent;
import com.belbevio.muse.desktop.common.di.module.DialogFragmentModule.DialogFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.DownloadFragmentModule.DownloadFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.FeedbackFragmentModule.FeedbackFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.FragmentBuilderModule.FragmentSubcomponentBuilder;
import com.belbevio.muse.desktop.common.di.module.LibraryFragmentModule.LibraryFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.MainModule.MainSubcomponent;
import com.belbevio.muse.desktop.common.di.module.NetworkSettingModule.NetworkSettingSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttAddPubPlayModule.OttAddPubPlaySubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttHomeModule.OttHomeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttLoginModule.OttLoginSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttOrderListModule.OttOrderListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttPlayListModule.OttPlayListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttQuickSearchModule.OttQuickSearchSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttRankModule.OttRankSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttSettingsModule.OttSettingsSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttSingerListModule.OttSingerListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttSongListModule.OttSongListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.SearchFragmentModule.SearchFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.UpgradeModule.UpgradeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.VipFragmentModule.VipFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.WebViewModule.WebViewSubcomponent;
import com.belbevio.muse.desktop.feature.ads.AdRepository;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.HttpClient;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTemplate;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlayListInjector;
import com.belbevio.muse.desktop.ui.base.main.quicksearch.QuickSearchInjector;
import com.belbevio.muse.desktop.ui.base.main.rank.RankInjector;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerListInjector;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.orderlist.OttOrderListFragment;
import com.belbevio.muse.desktop.ui.ott.orderlist.OttOrderListInjector;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchInjector;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankFragment;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankInjector;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsInjector;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.actions.SettingsPanelController;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListFragment;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListInjector;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListInjector;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.CookieJar;

/**
 * Holds the providers read by all nested injectors. The inner classes call get() on these fields
 * directly, so each one a given injector touches must be assigned before that fragment type is
 * injected, or injection fails with a NullPointerException.
 */
public final class AppComponentImpl implements AppComponent {
  private HomeTemplate homeTemplate;

  /**
   * Not handed over as a value. Each injector wraps it with DoubleCheck.lazy, so a fragment
   * receives a Lazy that asks this provider for a VideoController only on its first get() and
   * reuses that result afterwards.
   */
  private Provider<VideoController> videoPlayerProvider2;

  /**
   * Supplies the LanguageFeature that only the settings injector passes on, through
   * OttSettingsInjector.
   */
  private Provider<LanguageFeature> accountManager;
  private Provider<AdRepository> adProvider;

  /**
   * Supplies the ErrorMessageResolver. The settings and order-list injectors wrap it in
   * DoubleCheck.lazy, so injecting those fragments does not resolve it yet.
   */
  private Provider<ErrorMessageResolver> networkClient;

  /**
   * Supplies the AgreementNavigator set as a base field on every fragment injected in this class.
   */
  private Provider<AgreementNavigator> baseFragmentHelper;

  /**
   * Supplies the PageNavigator, also a base field set on every fragment injected here.
   */
  private Provider<PageNavigator> baseNavigator;

  /**
   * get() is called once per injection. Whether fragments share one ViewModelFactory or each get a
   * new one depends on how this provider was bound, not on the injectors.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Passed to fragments as is rather than through a provider, so every fragment injected here
   * receives this same Application object.
   */
  private Application application;

  private Provider<CookieJar> cookieJar;

  private Provider<HttpClient> httpClient;

  /**
   * Read by the settings, singer-list, rank, quick-search, order-list and song-list injectors. Of
   * the injectors here, only the play-list one does not receive the OttLicenseManager.
   */
  private Provider<OttLicenseManager> ottLicenseManagerProvider;

  /**
   * This provider and the five after it, down to ottSettingsStore, are read only by the settings
   * injector.
   */
  private Provider<SystemFeature> systemProvider;

  private Provider<SkinPackageManager> templateFeature;

  private Provider<PlayerSelector> contentProvider;

  private Provider<AudioEqManager> analyticsProvider;

  private Provider<MamManager> settingsRepository;

  /**
   * Supplies the SettingsPanelController, resolved eagerly with get() when an OttSettingsFragment
   * is injected.
   */
  private Provider<SettingsPanelController> ottSettingsStore;

  private Provider<SongListPresenter> songListModelProvider;

  private Provider<AgeTestSubcomponent.Builder> ageTestBuilderProvider2;

  private Provider<FragmentSubcomponentBuilder.Builder> ageTestBuilderProvider;

  // Activity-level subcomponent; its nested builders and injectors wire the Ott fragments.
  private final class ActivitySubcomponentImpl implements AgeTestSubcomponent {

    private Provider<MainSubcomponent.Builder> mainBuilderProvider;

    private Provider<UpgradeSubcomponent.Builder> upgradeBuilder;

    private Provider<WebViewSubcomponent.Builder> webViewBuilder;

    private Provider<DeviceInfoSubcomponent.Builder> deviceInfoBuilder;

    private Provider<NetworkSettingSubcomponent.Builder> networkSettingBuilder;

    private Provider<OttLoginSubcomponent.Builder> ottLoginBuilder;

    private Provider<OttHomeSubcomponent.Builder> ottHomeBuilder;

    private Provider<SearchFragmentSubcomponent.Builder> searchFragmentBuilder;

    private Provider<DownloadFragmentSubcomponent.Builder> downloadFragmentBuilder;

    private Provider<FeedbackFragmentSubcomponent.Builder> feedbackFragmentBuilder;

    private Provider<DialogFragmentSubcomponent.Builder> dialogFragmentBuilder;

    private Provider<OttQuickSearchSubcomponent.Builder> historyFragmentBuilder;

    private Provider<OttOrderListSubcomponent.Builder> favoriteFragmentBuilder;

    private Provider<OttSettingsSubcomponent.Builder> radioFragmentBuilder;

    private Provider<LibraryFragmentSubcomponent.Builder> libraryFragmentBuilder;

    private Provider<AboutFragmentSubcomponent.Builder> aboutFragmentBuilder;

    private Provider<VipFragmentSubcomponent.Builder> vipFragmentBuilder;

    /**
     * Collects an OttConnectAgentNearExpiredFragment before build. Calling seedInstance is
     * required, because build refuses to run without a fragment.
     */
    private final class ConnectAgentNearExpiredBuilder extends ConnectAgentNearExpiredSubcomponent.Builder {
      private OttConnectAgentNearExpiredFragment fragment;

      @Override
      public ConnectAgentNearExpiredSubcomponent build() {
        // Calling build without a prior seedInstance fails here with IllegalStateException naming
        // the fragment class, instead of returning a subcomponent with nothing to inject.
        if (fragment == null) {
          throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName() + " must be set");
        }
        // The builder itself is passed to the injector's constructor.
        return new ConnectAgentNearExpiredInjector(this);
      }

      @Override
      public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
        // checkNotNull throws NullPointerException on a null argument, so this field is null only
        // while seedInstance has not been called.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Sets the base fragment fields and then nine settings-specific dependencies on an
     * OttSettingsFragment. It needs more enclosing providers than any other injector here.
     */
    private final class SettingsFragmentInjector implements OttSettingsSubcomponent {

      /**
       * The constructor keeps nothing from the builder. The builder's only effect is the null
       * check in build, and every dependency is read from the enclosing providers at inject time.
       */
      private SettingsFragmentInjector(SettingsSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttSettingsFragment instance) {
        // The helper returns the same instance it was given; inject discards it, so the caller
        // sees only the mutated fragment.
        injectSettingsFragment(instance);
      }

      private OttSettingsFragment injectSettingsFragment(OttSettingsFragment instance) {
        // The five base fields come first, in the same order in every injector in this class, and
        // are set through the shared BaseFragmentInjector helpers.
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        // A new Lazy is built on each injection. Each Lazy calls the provider at most once, on the
        // fragment's first get(), so the video controller is never resolved for a fragment that
        // never asks for it.
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        OttSettingsInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        OttSettingsInjector.injectSettingsPanelController(instance, ottSettingsStore.get());
        // Only the error resolver is lazy here. Every other settings dependency is resolved
        // immediately through get() while the fragment is being injected.
        OttSettingsInjector
            .injectErrorMessageResolver(instance, DoubleCheck.lazy(networkClient));
        OttSettingsInjector.injectPlayerSelector(instance, contentProvider.get());
        OttSettingsInjector.injectLanguageFeature(instance, accountManager.get());
        OttSettingsInjector.injectSystemFeature(instance, systemProvider.get());
        OttSettingsInjector.injectSkinPackageManager(instance, templateFeature.get());
        OttSettingsInjector.injectAudioEqManager(instance, analyticsProvider.get());
        OttSettingsInjector.injectMamManager(instance, settingsRepository.get());
        return instance;
      }
    }

    /**
     * Injects an OttPlayListFragment. It has the smallest dependency set of the injectors here.
     */
    private final class PlayListFragmentInjector implements OttPlayListSubcomponent {
      private PlayListFragmentInjector(PlayListFragmentBuilder builder) {

      }


      @Override
      public void inject(OttPlayListFragment instance) {
        injectPlayListFragment(instance);
      }

      /**
       * Besides the five base fields, the play-list fragment receives only the list feature.
       */
      private OttPlayListFragment injectPlayListFragment(OttPlayListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        // Uses the shared PlayListInjector, not an Ott-specific helper, so this fragment gets no
        // license manager.
        PlayListInjector.injectListFeature(instance, listFeature.get());
        return instance;
      }
    }

    /**
     * Injects an OttSingerListFragment with the base fields, the list feature and the license
     * manager.
     */
    private final class SingerListFragmentInjector implements OttSingerListSubcomponent {
      private SingerListFragmentInjector(SingerListSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttSingerListFragment instance) {
        injectSingerListFragment(instance);
      }

      private OttSingerListFragment injectSingerListFragment(OttSingerListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        // Two helper classes act in sequence. The shared SingerListInjector sets the list feature,
        // then the Ott-specific OttSingerListInjector adds the license manager. The rank,
        // quick-search and song-list injectors follow the same two-step pattern.
        SingerListInjector.injectListFeature(instance, listFeature.get());
        OttSingerListInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        return instance;
      }
    }

    /**
     * Injects an OttRankFragment the same way as the singer-list injector, with the rank helpers.
     */
    private final class RankFragmentInjector implements OttRankSubcomponent {
      private RankFragmentInjector(RankSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttRankFragment instance) {
        injectRankFragment(instance);
      }

      private OttRankFragment injectRankFragment(OttRankFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        // RankInjector sets the list feature, then OttRankInjector adds the license manager.
        RankInjector.injectListFeature(instance, listFeature.get());
        OttRankInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        return instance;
      }
    }

    /**
     * Created only by OttQuickSearchSubcomponentBuilder; like the other injectors here, it ignores
     * that builder after construction.
     */
    private final class QuickSearchFragmentInjector implements OttQuickSearchSubcomponent {
      private QuickSearchFragmentInjector(OttQuickSearchSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttQuickSearchFragment instance) {
        injectQuickSearchFragment(instance);
      }

      private OttQuickSearchFragment injectQuickSearchFragment(OttQuickSearchFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        // QuickSearchInjector sets the list feature, then OttQuickSearchInjector adds the license
        // manager.
        QuickSearchInjector.injectListFeature(instance, listFeature.get());
        OttQuickSearchInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        return instance;
      }
    }

    /**
     * Injects an OttOrderListFragment. It skips the list feature and instead receives error
     * handling, licensing, sharing, account and record dependencies.
     */
    private final class OrderListFragmentInjector implements OttOrderListSubcomponent {
      private OrderListFragmentInjector(OrderListSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttOrderListFragment instance) {
        injectOrderListFragment(instance);
      }

      /**
       * After the base fields, the order list takes two lazy dependencies, the error resolver and
       * the account session, and three eager ones.
       */
      private OttOrderListFragment injectOrderListFragment(OttOrderListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        // Because the resolver is lazy, a failure while building it surfaces on the fragment's
        // first get(), not during injection.
        OttOrderListInjector
            .injectErrorMessageResolver(instance, DoubleCheck.lazy(networkClient));
        OttOrderListInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        // The share manager and the record manager below are resolved eagerly with get(), unlike
        // the account session between them.
        OttOrderListInjector.injectSongShareManager(instance, songShareManager.get());
        // A fresh Lazy over the account session provider, which calls it at most once, on the
        // fragment's first use.
        OttOrderListInjector
            .injectAccountSession(instance, DoubleCheck.lazy(accountSession));
        OttOrderListInjector.injectSongRecordManager(instance, songRecordManager.get());
        return instance;
      }
    }

    /**
     * Injects an OttSongListFragment with the base fields, the list feature, the license manager
     * and a playlist advert manager.
     */
    private final class SongListFragmentInjector implements OttSongListSubcomponent {
      private SongListFragmentInjector(SongListSubcomponentBuilder builder) {

      }


      @Override
      public void inject(OttSongListFragment instance) {
        injectSongListFragment(instance);
      }

      private OttSongListFragment injectSongListFragment(OttSongListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector
            .injectVideoController(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.injectPageNavigator(instance, baseNavigator.get());
        BaseFragmentInjector.injectAgreementNavigator(instance, baseFragmentHelper.get());
        SongListInjector.injectListFeature(instance, listFeature.get());
        OttSongListInjector.injectLicenseManager(instance, ottLicenseManagerProvider.get());
        // Of the injectors here, only the song-list one receives the playlist advert manager.
        OttSongListInjector.injectPlaylistAdvertManager(instance, playlistAdvertManager.get());
        return instance;
      }
    }

    /**
     * Builder for the add-public-play screen. build returns an OttAddPubPlayFragmentInjector
     * created from this builder, under the same seeding rule as the other builders.
     */
    private final class AddPubPlaySubcomponentBuilder extends OttAddPubPlaySubcomponent.Builder {
      private OttAddPubPlayFragment fragment;

      @Override
      public OttAddPubPlaySubcomponent build() {
        // Unseeded builders fail fast here, with the fragment class's canonical name in the
        // message.
        if (fragment == null) {
          throw new IllegalStateException(OttAddPubPlayFragment.class.getCanonicalName() + " must be set");
        }
        return new OttAddPubPlayFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttAddPubPlayFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the quick-search subcomponent. build does not clear the seeded fragment, so calling
     * it again on the same builder returns another QuickSearchFragmentInjector.
     */
    private final class OttQuickSearchSubcomponentBuilder extends OttQuickSearchSubcomponent.Builder {
      private OttQuickSearchFragment fragment;

      @Override
      public OttQuickSearchSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttQuickSearchFragment.class.getCanonicalName() + " must be set");
        }
        return new QuickSearchFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttQuickSearchFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the settings subcomponent. seedInstance must run before build, or build throws
     * IllegalStateException.
     */
    private final class SettingsSubcomponentBuilder extends OttSettingsSubcomponent.Builder {
      private OttSettingsFragment fragment;

      @Override
      public OttSettingsSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttSettingsFragment.class.getCanonicalName() + " must be set");
        }
        // The returned injector reads every settings dependency from the enclosing providers when
        // inject is called, not at build time.
        return new SettingsFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttSettingsFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the rank subcomponent. A null fragment is rejected in seedInstance, and a missing one
     * is rejected in build.
     */
    private final class RankSubcomponentBuilder extends OttRankSubcomponent.Builder {
      private OttRankFragment fragment;

      @Override
      public OttRankSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttRankFragment.class.getCanonicalName() + " must be set");
        }
        return new RankFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttRankFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the play-list subcomponent, whose injector needs only the base providers and the list
     * feature.
     */
    private final class PlayListFragmentBuilder extends OttPlayListSubcomponent.Builder {
      private OttPlayListFragment fragment;

      @Override
      public OttPlayListSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttPlayListFragment.class.getCanonicalName() + " must be set");
        }
        return new PlayListFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttPlayListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the order-list subcomponent. A second seedInstance call replaces the stored fragment;
     * only the null check in build depends on it.
     */
    private final class OrderListSubcomponentBuilder extends OttOrderListSubcomponent.Builder {
      private OttOrderListFragment fragment;

      @Override
      public OttOrderListSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttOrderListFragment.class.getCanonicalName() + " must be set");
        }
        return new OrderListFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttOrderListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the song-list subcomponent, returning a SongListFragmentInjector once a fragment has
     * been seeded.
     */
    private final class SongListSubcomponentBuilder extends OttSongListSubcomponent.Builder {
      private OttSongListFragment fragment;

      @Override
      public OttSongListSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttSongListFragment.class.getCanonicalName() + " must be set");
        }
        return new SongListFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttSongListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builds the singer-list subcomponent. Like every builder here, it uses the fragment only to
     * check that seeding happened before build.
     */
    private final class SingerListSubcomponentBuilder extends OttSingerListSubcomponent.Builder {
      private OttSingerListFragment fragment;

      @Override
      public OttSingerListSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttSingerListFragment.class.getCanonicalName() + " must be set");
        }
        return new SingerListFragmentInjector(this);
      }

      @Override
      public void seedInstance(OttSingerListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }
  }
}
