/*
 * Wires activity and fragment instances to their dependencies, using Dagger's DoubleCheck and
 * Preconditions helpers. Each screen has a builder that receives its target through
 * seedInstance(). Its build() or buildInjector() refuses to go on while that target is null, and
 * the subcomponent it creates copies dependencies onto the instance given to inject(). The
 * provider fields of AppComponentImpl are state shared by the nested injectors. Each fragment
 * injection first sets the common base members, then the screen-specific ones, and some
 * dependencies arrive as DoubleCheck.lazy wrappers that resolve only on first use.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import com.belbevio.muse.desktop.common.di.binding.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.binding.ConnectAgentNearExpiredModule;
import com.belbevio.muse.desktop.common.di.binding.FragmentBindingModule;
import com.belbevio.muse.desktop.common.di.binding.HomeTplFragmentModule;
import com.belbevio.muse.desktop.common.di.binding.OttAudioSyncModule;
import com.belbevio.muse.desktop.common.di.binding.OttDetailModule;
import com.belbevio.muse.desktop.common.di.binding.OttHomePagerModule;
import com.belbevio.muse.desktop.common.di.binding.OttOrderListModule;
import com.belbevio.muse.desktop.common.di.binding.OttPlayListModule;
import com.belbevio.muse.desktop.common.di.binding.OttQuickSearchModule;
import com.belbevio.muse.desktop.common.di.binding.OttRankModule;
import com.belbevio.muse.desktop.common.di.binding.OttRechargeModule;
import com.belbevio.muse.desktop.common.di.binding.OttRechargeSuccessModule;
import com.belbevio.muse.desktop.common.di.binding.OttSettingPubPlayModule;
import com.belbevio.muse.desktop.common.di.binding.OttSettingScreenModule;
import com.belbevio.muse.desktop.common.di.binding.OttSettingsModule;
import com.belbevio.muse.desktop.common.di.binding.OttSingerListModule;
import com.belbevio.muse.desktop.common.di.binding.OttSongListModule;
import com.belbevio.muse.desktop.common.di.binding.OttVideoModule;
import com.belbevio.muse.desktop.common.di.binding.PaysingRechargeModule;
import com.belbevio.muse.desktop.common.di.binding.SearchModule;
import com.belbevio.muse.desktop.common.di.binding.SettingMarqueeModule;
import com.belbevio.muse.desktop.common.di.binding.SingerListModule;
import com.belbevio.muse.desktop.common.di.binding.TabsTraditionDiscoModule;
import com.belbevio.muse.desktop.core.data.DataRepository;
import com.belbevio.muse.desktop.core.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.feature.account.AccountManager;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.analytics.report.AnalyticsReporter;
import com.belbevio.muse.desktop.feature.content.ContentManager;
import com.belbevio.muse.desktop.feature.ott.OttManager;
import com.belbevio.muse.desktop.feature.preference.SettingsRepository;
import com.belbevio.muse.desktop.feature.system.SystemManager;
import com.belbevio.muse.desktop.feature.template.TemplateManager;
import com.belbevio.muse.desktop.network.api.ApiService;
import com.belbevio.muse.desktop.network.client.NetworkClient;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.binder.ViewBinder;
import com.belbevio.muse.desktop.ui.base.config.UiConfig;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplConfig;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlayListInjector;
import com.belbevio.muse.desktop.ui.base.main.quicksearch.QuickSearchInjector;
import com.belbevio.muse.desktop.ui.base.main.rank.RankFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerListInjector;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListInjector;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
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
import com.belbevio.muse.desktop.ui.ott.setting.settings.store.OttSettingsStore;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListFragment;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListInjector;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListInjector;
import com.belbevio.muse.desktop.ui.video.VideoPlayer;

import javax.inject.Provider;

import okhttp3.CookieJar;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

// Component implementation: holds the provider fields and the nested builders and injectors
// that wire the ott screens to their dependencies.
public final class AppComponentImpl implements AppComponent {
  /**
   * Read by the settings, order list, quick search, rank, song list and singer list injectors,
   * each calling get() once per injection; the play list injector does not use it.
   */
  private Provider<OttManager> ottManagerProvider;

  /**
   * get() is never called on this provider directly; every fragment injection wraps it in a new
   * DoubleCheck.lazy, so each fragment gets its own Lazy and the player is resolved only when that
   * fragment first asks for it.
   */
  private Provider<VideoPlayer> videoPlayerProvider;

  /**
   * Handed out only as a Lazy wrapper, by the settings and order list injectors.
   */
  private Provider<NetworkClient> networkClient;

  /**
   * Used only by the settings injector, as its last member.
   */
  private Provider<SettingsRepository> settingsRepository;

  /**
   * Resolved with get() in all seven fragment injectors, as the fifth base member.
   */
  private Provider<ViewBinder> viewBinderProvider;

  /**
   * Resolved with get() in all seven fragment injectors, as the fourth base member.
   */
  private Provider<UiConfig> uiConfigProvider;

  /**
   * Held as a plain reference rather than a provider, so every injector passes the same object
   * with no get() call.
   */
  private Application application;

  private Provider<AdManager> adProvider;

  /**
   * Read only by the settings injector.
   */
  private Provider<AnalyticsReporter> analyticsProvider;

  /**
   * Read only by the settings injector, through get().
   */
  private Provider<AccountManager> accountManager;

  private Provider<FragmentBindingModule.FragmentSubcomponent.Builder> fragmentSubcomponentBuilderProvider;

  /**
   * The first member each fragment injector sets; its get() runs before any other dependency of
   * that injection is resolved.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Read only by the settings injector, right after the ott manager.
   */
  private Provider<OttSettingsStore> ottSettingsStore;

  private HomeTplConfig homeTplConfig;

  private Provider<DataRepository> dataRepositoryProvider;

  private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestBuilderProvider;

  /**
   * Read only by the settings injector.
   */
  private Provider<ContentManager> contentProvider;

  private Provider<CookieJar> cookieJarProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Read only by the settings injector.
   */
  private Provider<SystemManager> systemProvider;

  /**
   * Read only by the settings injector.
   */
  private Provider<TemplateManager> templateFeature;

  /**
   * Builder for the age test activity subcomponent. It must receive its activity through seedInstance()
   * before build().
   */
  private final class AgeTestActivitySubcomponentBuilder extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {
    /**
     * Null until seedInstance() runs; buildInjector() checks it before handing the whole builder
     * on to the subcomponent.
     */
    private AgeTestActivity activity;

    @Override
    public AndroidInjector build() {
      // The subcomponent returned by buildInjector() is assignable to AndroidInjector, which lets
      // build() return it unchanged.
      return buildInjector();
    }

    /**
     * Throws IllegalStateException naming AgeTestActivity if seedInstance() has not set the activity. The
     * same pattern is used in every builder below.
     */
    public AgeTestActivityModule.AgeTestActivitySubcomponent buildInjector() {
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      return new AgeTestActivitySubcomponentImpl(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a null
     * activity fails here instead of reaching the must-be-set check in buildInjector().
     */
    @Override
    public void seedInstance(AgeTestActivity activity) {
      // Stores the value that build() checks. Calling seedInstance() again replaces the earlier activity.
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  // Holds the builders and injectors of the ott fragments.
  private final class FragmentSubcomponentImpl implements FragmentBindingModule.FragmentSubcomponent {
    private Provider<TabsTraditionDiscoModule.TabsTraditionDiscoSubcomponent.Builder> tabsTraditionDiscoBuilderProvider;

    private Provider<SettingMarqueeModule.SettingMarqueeSubcomponent.Builder> settingMarqueeBuilderProvider;

    private Provider<OttRechargeModule.OttRechargeSubcomponent.Builder> bindBuilder;

    private Provider<OttVideoModule.OttVideoSubcomponent.Builder> ottVideoBuilderProvider;

    private Provider<OttSettingPubPlayModule.OttSettingPubPlaySubcomponent.Builder> settingPubPlayBuilderProvider;

    private Provider<OttSettingScreenModule.OttSettingScreenSubcomponent.Builder> settingScreenBuilderProvider;

    private Provider<OttRechargeSuccessModule.OttRechargeSuccessSubcomponent.Builder> rechargeSuccessBuilderProvider;

    private Provider<OttDetailModule.OttDetailSubcomponent.Builder> ottDetailBuilderProvider;

    private Provider<OttAudioSyncModule.OttAudioSyncSubcomponent.Builder> ottAudioSyncFragmentInjector;

    private Provider<HomeTplFragmentModule.HomeTplSubcomponent.Builder> homeTplFragmentInjector;

    private Provider<SearchModule.SearchSubcomponent.Builder> searchBuilderProvider;

    private Provider<OttQuickSearchModule.OttQuickSearchSubcomponent.Builder> quickSearchBuilderProvider;

    private Provider<OttOrderListModule.OttOrderListSubcomponent.Builder> appProvider;

    private Provider<OttSettingsModule.OttSettingsSubcomponent.Builder> ottSettingsBuilderProvider;

    private Provider<OttHomePagerModule.OttHomePagerSubcomponent.Builder> homePagerBuilderProvider;

    private Provider<SingerListModule.SingerListSubcomponent.Builder> ottSingerListBuilderProvider;

    private Provider<PaysingRechargeModule.PaysingRechargeSubcomponent.Builder> paysingRechargeBuilderProvider;

    /**
     * Builder for the connect-agent-near-expired subcomponent. build() refuses to run until seedInstance()
     * has set the fragment.
     */
    private final class OttConnectAgentSubcomponentBuilder extends ConnectAgentNearExpiredModule.ConnectAgentNearExpiredSubcomponent.Builder {
      /**
       * Stays null until seedInstance() succeeds; only its nullness is checked in buildInjector().
       */
      private OttConnectAgentNearExpiredFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Returns the narrower subcomponent type, while build() exposes the same object as
       * AndroidInjector; both paths run the same null check.
       */
      public ConnectAgentNearExpiredModule.ConnectAgentNearExpiredSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName() + " must be set");
        }
        return new ConnectAgentNearExpiredSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
        // A null fragment throws NullPointerException here, before build() is ever reached.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Keeps no fields of its own, so each inject() call resolves every dependency again from the
     * component's providers at that moment.
     */
    private final class OttSettingsSubcomponentImpl implements OttSettingsModule.OttSettingsSubcomponent {
      /**
       * The builder is accepted but nothing is read from it. The fragment that the builder's seedInstance()
       * stored is not kept, and injection acts only on the instance later passed to a(fragment)
       * below.
       */
      private OttSettingsSubcomponentImpl(OttSettingsSubcomponentBuilder builder) {
      }

      /**
       * The instance returned by injectOttSettingsFragment is discarded because the fragment is
       * filled in place.
       */
      @Override
      public void inject(OttSettingsFragment fragment) {
        injectOttSettingsFragment(fragment);
      }

      /**
       * Sets five BaseFragmentInjector members, then nine OttSettingsInjector members, in this
       * order. If a provider throws partway through, the members set before it stay on the
       * fragment and the rest are left unset.
       */
      private OttSettingsFragment injectOttSettingsFragment(OttSettingsFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        // The application reference is passed directly, unlike the other members, which come from
        // providers.
        BaseFragmentInjector.injectApplication(instance, application);
        // The video player and network client are passed as DoubleCheck.lazy(provider) instead of get().
        // Keep that form for these two when copying the block to a new screen.
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        // From here on, only members declared for the settings screen are set; two of them,
        // network client and the rest, come from different sources: the client is lazy and every
        // other value is resolved now.
        OttSettingsInjector.injectOttManager(instance, ottManagerProvider.get());
        OttSettingsInjector.injectOttSettingsStore(instance, ottSettingsStore.get());
        OttSettingsInjector.injectNetworkClient(instance, DoubleCheck.lazy(networkClient));
        OttSettingsInjector.injectContentManager(instance, contentProvider.get());
        OttSettingsInjector.injectAccountManager(instance, accountManager.get());
        OttSettingsInjector.injectSystemManager(instance, systemProvider.get());
        OttSettingsInjector.injectTemplateManager(instance, templateFeature.get());
        OttSettingsInjector.injectAnalyticsReporter(instance, analyticsProvider.get());
        OttSettingsInjector.injectSettingsRepository(instance, settingsRepository.get());
        return instance;
      }
    }

    /**
     * Builder for the settings subcomponent. seedInstance() stores the fragment and build() checks it before
     * creating the Impl.
     */
    private final class OttSettingsSubcomponentBuilder extends OttSettingsModule.OttSettingsSubcomponent.Builder {
      /**
       * Null until seedInstance() stores a non-null fragment.
       */
      private OttSettingsFragment fragment;

      /**
       * build() is the entry point inherited from the supertype. It delegates to buildInjector() so that
       * callers going through AndroidInjector get the same must-be-set check.
       */
      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException naming OttSettingsFragment when seedInstance() was never called or
       * stored null. Because of this, the subcomponent is never created without its target set.
       */
      public OttSettingsModule.OttSettingsSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttSettingsFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSettingsSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttSettingsFragment fragment) {
        // checkNotNull rejects null with NullPointerException, so after a successful call the
        // field is never null.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Like the settings Impl, it holds no fields and rebuilds every dependency on each inject()
     * call.
     */
    private final class OttOrderListSubcomponentImpl implements OttOrderListModule.OttOrderListSubcomponent {
      /**
       * The builder argument is not read; the fragment to inject arrives later through inject().
       */
      private OttOrderListSubcomponentImpl(OttOrderListSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttOrderListFragment fragment) {
        // The return value of the injection helper is ignored; the fragment is changed in place.
        injectOttOrderListFragment(fragment);
      }

      /**
       * Five base members, then five OttOrderListInjector members. Of these, the network client
       * and the account session arrive as Lazy wrappers and are not resolved until the fragment
       * first calls get() on them, while the ott manager, song share and song record managers are
       * resolved during this call.
       */
      private OttOrderListFragment injectOttOrderListFragment(OttOrderListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        // A new Lazy is created on each injection, so two order list fragments never share the
        // same wrapper object, even if the provider hands both the same client.
        OttOrderListInjector.injectNetworkClient(instance, DoubleCheck.lazy(networkClient));
        OttOrderListInjector.injectOttManager(instance, ottManagerProvider.get());
        OttOrderListInjector.injectSongShareManager(instance, songShareProvider.get());
        // The account session is passed through DoubleCheck.lazy like the video player and network
        // client, not through get().
        OttOrderListInjector.injectAccountSession(instance, DoubleCheck.lazy(accountSession));
        OttOrderListInjector.injectSongRecordManager(instance, songRecordProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the order list subcomponent. build() throws if seedInstance() has not set the fragment.
     */
    private final class OttOrderListSubcomponentBuilder extends OttOrderListModule.OttOrderListSubcomponent.Builder {
      /**
       * Null until seedInstance() stores a non-null fragment; buildInjector() depends on this to
       * decide whether to throw.
       */
      private OttOrderListFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException naming OttOrderListFragment while the fragment is unset, so
       * the Impl is never created without a seeded target.
       */
      public OttOrderListModule.OttOrderListSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttOrderListFragment.class.getCanonicalName() + " must be set");
        }
        return new OttOrderListSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttOrderListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Holds nothing from its builder; each injection resolves dependencies from the enclosing
     * component's providers.
     */
    private final class OttQuickSearchSubcomponentImpl implements OttQuickSearchModule.OttQuickSearchSubcomponent {
      private OttQuickSearchSubcomponentImpl(OttQuickSearchSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttQuickSearchFragment fragment) {
        injectOttQuickSearchFragment(fragment);
      }

      /**
       * Five base members, then one member set through QuickSearchInjector and one through
       * OttQuickSearchInjector; the list feature comes from the shared quick search injector and
       * the ott manager from the ott-specific one.
       */
      private OttQuickSearchFragment injectOttQuickSearchFragment(OttQuickSearchFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        QuickSearchInjector.injectListFeature(instance, listFeatureProvider.get());
        OttQuickSearchInjector.injectOttManager(instance, ottManagerProvider.get());
        return instance;
      }
    }

    /**
     * Same seed-then-build contract as the other builders, for OttQuickSearchFragment; a second
     * seedInstance() call replaces the fragment stored first.
     */
    private final class OttQuickSearchSubcomponentBuilder extends OttQuickSearchModule.OttQuickSearchSubcomponent.Builder {
      private OttQuickSearchFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * The must-be-set message uses the canonical class name, so the exception names
       * OttQuickSearchFragment with its package.
       */
      public OttQuickSearchModule.OttQuickSearchSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttQuickSearchFragment.class.getCanonicalName() + " must be set");
        }
        return new OttQuickSearchSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttQuickSearchFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Stateless like the other Impls; the builder passed to its constructor is not kept.
     */
    private final class OttRankSubcomponentImpl implements OttRankModule.OttRankSubcomponent {
      private OttRankSubcomponentImpl(OttRankSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttRankFragment fragment) {
        injectOttRankFragment(fragment);
      }

      /**
       * Five base members, then the list feature through RankFragmentInjector and the ott manager
       * through OttRankInjector, both resolved with get() during this call.
       */
      private OttRankFragment injectOttRankFragment(OttRankFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        RankFragmentInjector.injectListFeature(instance, listFeatureProvider.get());
        OttRankInjector.injectOttManager(instance, ottManagerProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the rank subcomponent; build() fails with IllegalStateException until
     * seedInstance() has stored a fragment.
     */
    private final class OttRankSubcomponentBuilder extends OttRankModule.OttRankSubcomponent.Builder {
      private OttRankFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * On success the builder itself is passed to the Impl, which ignores it.
       */
      public OttRankModule.OttRankSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttRankFragment.class.getCanonicalName() + " must be set");
        }
        return new OttRankSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttRankFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Its constructor takes OttPlayListBuilder, whose name differs from the other builders, so
     * renaming either class means changing both.
     */
    private final class OttPlayListSubcomponentImpl implements OttPlayListModule.OttPlayListSubcomponent {
      private OttPlayListSubcomponentImpl(OttPlayListBuilder builder) {
      }

      @Override
      public void inject(OttPlayListFragment fragment) {
        injectOttPlayListFragment(fragment);
      }

      /**
       * The shortest injector here: the five base members plus one list feature member through
       * PlayListInjector, and no ott manager.
       */
      private OttPlayListFragment injectOttPlayListFragment(OttPlayListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        PlayListInjector.injectListFeature(instance, listFeatureProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the play list subcomponent, following the same null check before construction as
     * the other builders.
     */
    private final class OttPlayListBuilder extends OttPlayListModule.OttPlayListSubcomponent.Builder {
      private OttPlayListFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException naming OttPlayListFragment if no fragment was seeded.
       */
      public OttPlayListModule.OttPlayListSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttPlayListFragment.class.getCanonicalName() + " must be set");
        }
        return new OttPlayListSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttPlayListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Keeps nothing from its builder; every injection reads the component and fragment scope
     * providers afresh.
     */
    private final class OttSongListSubcomponentImpl implements OttSongListModule.OttSongListSubcomponent {
      private OttSongListSubcomponentImpl(OttSongListSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttSongListFragment fragment) {
        injectOttSongListFragment(fragment);
      }

      /**
       * Five base members, then the list feature through SongListInjector, followed by the ott
       * manager and the playlist advert manager through OttSongListInjector, all resolved with
       * get() during this call.
       */
      private OttSongListFragment injectOttSongListFragment(OttSongListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        SongListInjector.injectListFeature(instance, listFeatureProvider.get());
        OttSongListInjector.injectOttManager(instance, ottManagerProvider.get());
        OttSongListInjector.injectPlaylistAdvertManager(instance, playlistAdvertProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the song list subcomponent; seedInstance() must run with a non-null fragment
     * before build().
     */
    private final class OttSongListSubcomponentBuilder extends OttSongListModule.OttSongListSubcomponent.Builder {
      private OttSongListFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException naming OttSongListFragment while the fragment is unset.
       */
      public OttSongListModule.OttSongListSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttSongListFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSongListSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttSongListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Stateless like the other fragment Impls; its constructor only accepts the builder.
     */
    private final class OttSingerListSubcomponentImpl implements OttSingerListModule.OttSingerListSubcomponent {
      private OttSingerListSubcomponentImpl(OttSingerListSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttSingerListFragment fragment) {
        injectOttSingerListFragment(fragment);
      }

      /**
       * Five base members, then the list feature through SingerListInjector and the ott manager
       * through OttSingerListInjector, mirroring the rank and quick search injectors.
       */
      private OttSingerListFragment injectOttSingerListFragment(OttSingerListFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(instance, application);
        BaseFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider));
        BaseFragmentInjector.injectUiConfig(instance, uiConfigProvider.get());
        BaseFragmentInjector.injectViewBinder(instance, viewBinderProvider.get());
        SingerListInjector.injectListFeature(instance, listFeatureProvider.get());
        OttSingerListInjector.injectOttManager(instance, ottManagerProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the singer list subcomponent, with the same seedInstance-then-build order as the
     * other builders.
     */
    private final class OttSingerListSubcomponentBuilder extends OttSingerListModule.OttSingerListSubcomponent.Builder {
      private OttSingerListFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException naming OttSingerListFragment when no fragment was seeded;
       * otherwise it creates a new Impl on every call.
       */
      public OttSingerListModule.OttSingerListSubcomponent buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttSingerListFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSingerListSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttSingerListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }
  }

}
