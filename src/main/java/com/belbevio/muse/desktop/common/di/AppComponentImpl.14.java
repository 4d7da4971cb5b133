/*
 * Sets up Dagger injection for one activity and a large set of fragments using the dagger-android
 * builder pattern. Each screen class gets a builder that must be seeded with the instance and then
 * built into a small injector, whose inject call pushes dependencies into the instance.
 * MainActivitySubcomponentImpl keeps one builder provider per fragment type and collects them into
 * a map keyed by class. It wraps that map in a DispatchingAndroidInjector, which picks the builder
 * by the fragment's runtime class. The nested fragment injectors read their dependencies from
 * providers held by the enclosing AppComponentImpl, so fragments under the main activity share the
 * outer component's providers. The order the code requires is seedInstance, then build, then
 * inject.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;

import androidx.fragment.app.Fragment;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.OttAudioSyncFragment;
import com.belbevio.muse.desktop.ui.ott.disco.OttDiscoFragment;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeSuccessFragment;
import com.belbevio.muse.desktop.ui.ott.license.PaysingRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragment;
import com.belbevio.muse.desktop.ui.ott.orderlist.OttOrderListFragment;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankFragment;
import com.belbevio.muse.desktop.ui.ott.serialno.OttActivateSerialNoFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;
import com.belbevio.muse.desktop.ui.ott.setting.ui.OttSettingMarqueeFragment;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.ott.usermv.OttUserMvFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.appstore.TabsTraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.disco.TabsTraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.home.TabsTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.main.TabsTraditionMainFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.playlist.TabsTraditionPlayListFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.quicksearch.TabsTraditionQuickSearchFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.rank.TabsTraditionRankFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.TabsTraditionSettingsFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.ethernet.TabsTraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.wifi.TabsTraditionWifiFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.screen.TabsTraditionSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.singerlist.TabsTraditionSingerListFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.songlist.TabsTraditionSongListFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.udiskplay.TabsTraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;
import com.belbevio.muse.desktop.ui.tradition.orderlist.TraditionOrderListFragment;
import com.belbevio.muse.desktop.ui.tradition.playlist.TraditionPlayListFragment;
import com.belbevio.muse.desktop.ui.tradition.quicksearch.TraditionQuickSearchFragment;
import com.belbevio.muse.desktop.ui.tradition.rank.TraditionRankFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.ethernet.TraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.wifi.TraditionWifiFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.screen.TraditionSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.singerlist.TraditionSingerListFragment;
import com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment;
import com.belbevio.muse.desktop.ui.tradition.udiskplay.TraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import java.util.Map;
import javax.inject.Provider;
import dagger.android.DispatchingAndroidInjector_Factory;

/**
 * Root component: the fields below are the shared providers that the nested activity and fragment
 * injectors reach through AppComponentImpl.this.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Each Provider field produces its object on get(), not when the component is created; whether
   * repeated get() calls return one shared instance depends on how each binding is scoped.
   */
  private Provider<com.belbevio.muse.desktop.feature.appstore.TitanManager> titanManagerProvider;

  private Provider<com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator> agreementNavigatorProvider;

  private Provider<com.belbevio.muse.desktop.feature.appstore.AppStoreManager> appStoreManagerProvider;

  /**
   * The shown gift-code injectors call get() on this provider as the last step of their injection
   * sequence, so it has to be set before any of those fragments is injected.
   */
  private Provider<PageNavigator> baseNavigator;

  /**
   * A plain reference rather than a Provider, so reading it is a field access that yields the
   * single Application held by this component.
   */
  private Application application;

  private Provider<com.belbevio.muse.desktop.feature.ad.AdManager> adProvider;

  private Provider<com.belbevio.muse.desktop.feature.appdata.AppDataManager> appDataProvider;

  private Provider<com.belbevio.muse.desktop.data.ConfigRepository> configRepo;

  private Provider<com.belbevio.muse.desktop.data.AppConfigStore> appConfigStore;

  /**
   * Yields the builders that turn an AgeTestActivity into its injector; a builder obtained here
   * still has to be seeded before build succeeds.
   */
  private Provider<com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule.Injector.Builder> ageTestBuilderProvider;

  /**
   * Collects the AgeTestActivity to inject and turns it into that activity's injector. Under
   * dagger-android's AndroidInjector.Builder, create(instance) calls seedInstance and then build,
   * and buildInjector's null check enforces that order.
   */
  private final class AgeTestActivitySubcomponentBuilder
      extends com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule.Injector.Builder {
    /**
     * Stays null until seedInstance runs; buildInjector treats null as "not seeded", so this is
     * the only state the builder checks.
     */
    private AgeTestActivity activity;

    /**
     * Satisfies the untyped AndroidInjector.Builder contract by delegating, so the seeded check
     * applies whether callers use build or buildInjector.
     */
    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    /**
     * Returns the typed injector or throws IllegalStateException built from the activity's
     * canonical name; for example, calling build on a fresh builder fails with
     * "com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity must be set".
     */
    public com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule.Injector buildInjector() {
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      return new AgeTestActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AgeTestActivity activity) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null activity is
      // rejected here and never reaches the check in buildInjector; seeding twice keeps only the
      // later activity.
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Injector scope for the main activity that owns all the fragment injectors; its nested classes
   * are inner classes, so they can read both this scope's fields and the outer component's
   * providers.
   */
  private final class MainActivitySubcomponentImpl
      implements com.belbevio.muse.desktop.common.di.module.MainActivityModule.Injector {

    /**
     * Per-fragment injector for OttGiftCodeLicenseFragment, created by
     * OttGiftCodeLicenseFragmentSubcomponentBuilder once a fragment has been seeded.
     */
    private final class OttGiftCodeLicenseFragmentSubcomponentImpl
        implements com.belbevio.muse.desktop.common.di.module.OttGiftCodeLicenseFragmentModule.Injector {
      /**
       * Nothing is read from the builder, so no seeded state is kept; inject works on whatever
       * fragment is passed to it, not only the one the builder was seeded with.
       */
      private OttGiftCodeLicenseFragmentSubcomponentImpl(OttGiftCodeLicenseFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(OttGiftCodeLicenseFragment fragment) {
        // The returned fragment is ignored; the helper returns it only so it can be used as an
        // expression.
        injectOttGiftCodeLicenseFragment(fragment);
      }

      /**
       * Injects in a fixed sequence: the base-class members first (view-model factory, then common
       * service), then the page navigator specific to this fragment. Each value is fetched with
       * get() at injection time, so a fragment injected later receives whatever the providers
       * yield at that moment.
       */
      private OttGiftCodeLicenseFragment injectOttGiftCodeLicenseFragment(OttGiftCodeLicenseFragment fragment) {
        // AppComponentImpl.this is needed because this class sits two levels deep, inside
        // MainActivitySubcomponentImpl, while the providers belong to the outer component.
        com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.injectViewModelFactory(
            fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.injectCommonService(
            fragment, AppComponentImpl.this.commonServiceProvider.get());
        // Only this step is specific to the fragment type; the two calls above use the shared
        // BaseFragmentInjector helpers that any fragment of the base type goes through.
        com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragmentInjector.injectPageNavigator(
            fragment, AppComponentImpl.this.baseNavigator.get());
        return fragment;
      }
    }

    /**
     * Same seed-then-build contract as AgeTestActivitySubcomponentBuilder, applied to
     * OttGiftCodeLicenseFragment.
     */
    private final class OttGiftCodeLicenseFragmentSubcomponentBuilder
        extends com.belbevio.muse.desktop.common.di.module.OttGiftCodeLicenseFragmentModule.Injector.Builder {
      /**
       * Null until seedInstance is called; buildInjector refuses to build while it is still null.
       */
      private OttGiftCodeLicenseFragment fragment;

      /**
       * Untyped entry point used through AndroidInjector.Builder; it funnels into buildInjector so
       * the seeded check cannot be skipped.
       */
      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException with the fragment's canonical name when unseeded, for example
       * "com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragment must be set".
       */
      public com.belbevio.muse.desktop.common.di.module.OttGiftCodeLicenseFragmentModule.Injector buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeLicenseFragment.class.getCanonicalName() + " must be set");
        }
        return new OttGiftCodeLicenseFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeLicenseFragment fragment) {
        // A null fragment fails here with NullPointerException instead of later in buildInjector;
        // a repeated call overwrites the earlier fragment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Mirrors the gift-code license injector step for step; it differs only in the fragment type
     * and in the fragment-specific helper that sets the page navigator.
     */
    private final class OttGiftCodeExchangeFragmentSubcomponentImpl
        implements com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeFragmentModule.Injector {
      /**
       * As with the license injector, the builder only gates construction and no seeded state is
       * copied from it.
       */
      private OttGiftCodeExchangeFragmentSubcomponentImpl(OttGiftCodeExchangeFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(OttGiftCodeExchangeFragment fragment) {
        injectOttGiftCodeExchangeFragment(fragment);
      }

      /**
       * Same order as the license injector: view-model factory, common service, then page
       * navigator, each pulled from the outer component's providers at call time.
       */
      private OttGiftCodeExchangeFragment injectOttGiftCodeExchangeFragment(OttGiftCodeExchangeFragment fragment) {
        com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.injectViewModelFactory(
            fragment, AppComponentImpl.this.viewModelFactoryProvider.get());
        com.belbevio.muse.desktop.ui.base.BaseFragmentInjector.injectCommonService(
            fragment, AppComponentImpl.this.commonServiceProvider.get());
        // This fragment's own navigator setter; the value is the same shared navigator provider
        // that the license fragment uses.
        com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragmentInjector.injectPageNavigator(
            fragment, AppComponentImpl.this.baseNavigator.get());
        return fragment;
      }
    }

    /**
     * Seed-then-build builder for OttGiftCodeExchangeFragment, with the same null checks as the
     * other builders in this file.
     */
    private final class OttGiftCodeExchangeFragmentSubcomponentBuilder
        extends com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeFragmentModule.Injector.Builder {
      private OttGiftCodeExchangeFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Throws IllegalStateException when nothing was seeded; the message is the fragment's
       * canonical name followed by " must be set", joined across two source lines into one string.
       */
      public com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeFragmentModule.Injector buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeExchangeFragment.class.getCanonicalName()
              + " must be set");
        }
        return new OttGiftCodeExchangeFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeExchangeFragment fragment) {
        // Rejects null immediately with NullPointerException, so buildInjector only has to tell
        // "seeded" from "never seeded".
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builder for AppStoreFragment's injector. It follows the same contract: seedInstance with a
     * non-null fragment, then build, which returns a new AppStoreFragmentSubcomponentImpl.
     */
    private final class AppStoreFragmentSubcomponentBuilder
        extends com.belbevio.muse.desktop.common.di.module.AppStoreFragmentModule.Injector.Builder {
      private AppStoreFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      /**
       * Fails with IllegalStateException naming
       * com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment when build runs before
       * seedInstance.
       */
      public com.belbevio.muse.desktop.common.di.module.AppStoreFragmentModule.Injector buildInjector() {
        if (fragment == null) {
          throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
        }
        return new AppStoreFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(AppStoreFragment fragment) {
        // Null is rejected here with NullPointerException; the last fragment seeded is the one
        // buildInjector checks.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * One builder provider per fragment type, each used as a value in fragmentInjectorMap. For
     * every injection request the dispatching injector calls get() on the matching provider to
     * obtain a builder, then seeds it with the fragment and builds it.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionSingerListFragmentModule.Injector.Builder> tabsTraditionSingerListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionQuickSearchFragmentModule.Injector.Builder> tabsTraditionQuickSearchFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionPlayListFragmentModule.Injector.Builder> tabsTraditionPlayListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionRankFragmentModule.Injector.Builder> tabsTraditionRankFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionEthernetFragmentModule.Injector.Builder> tabsTraditionEthernetFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionWifiFragmentModule.Injector.Builder> tabsTraditionWifiFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionSettingScreenFragmentModule.Injector.Builder> tabsTraditionSettingScreenFragmentInjector;
    /**
     * The two gift-code fragment entries: their builders are the seed-then-build classes declared
     * above, and the injectors those builders create finish with the page navigator.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeFragmentModule.Injector.Builder> ottGiftCodeExchangeFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttGiftCodeLicenseFragmentModule.Injector.Builder> ottGiftCodeLicenseFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.PaysingRechargeFragmentModule.Injector.Builder> paysingRechargeFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttDiscoFragmentModule.Injector.Builder> ottDiscoFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionDiscoFragmentModule.Injector.Builder> traditionDiscoFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionDiscoFragmentModule.Injector.Builder> tabsTraditionDiscoFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.AudioConfigFragmentModule.Injector.Builder> audioConfigFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.VipExperienceFragmentModule.Injector.Builder> vipExperienceFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttSettingMarqueeFragmentModule.Injector.Builder> ottSettingMarqueeFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttUDiskPlayFragmentModule.Injector.Builder> ottUDiskPlayFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionUDiskPlayFragmentModule.Injector.Builder> traditionUDiskPlayFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TabsTraditionUDiskPlayFragmentModule.Injector.Builder> tabsTraditionUDiskPlayFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttConnectAgentFragmentModule.Injector.Builder> ottConnectAgentFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttConnectAgentNearExpiredFragmentModule.Injector.Builder> ottConnectAgentNearExpiredFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttAudioSyncFragmentModule.Injector.Builder> ottAudioSyncFragmentInjector;
    /**
     * Keyed under HomeTplFragment.class, the first entry put into the fragment map.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.HomeTplFragmentModule.Injector.Builder> homeTplFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttLaunchFragmentModule.Injector.Builder> ottLaunchFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttMainFragmentModule.Injector.Builder> ottMainFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttSingerListFragmentModule.Injector.Builder> ottSingerListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttSongListFragmentModule.Injector.Builder> ottSongListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttPlayListFragmentModule.Injector.Builder> ottPlayListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttRankFragmentModule.Injector.Builder> ottRankFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttQuickSearchFragmentModule.Injector.Builder> ottQuickSearchFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttOrderListFragmentModule.Injector.Builder> ottOrderListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttSettingsFragmentModule.Injector.Builder> ottSettingsFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttWifiFragmentModule.Injector.Builder> ottWifiFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttHomePagerFragmentModule.Injector.Builder> ottHomePagerFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttRechargeFragmentModule.Injector.Builder> ottRechargeFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttLicenseInfoFragmentModule.Injector.Builder> ottLicenseInfoFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttRechargeSuccessFragmentModule.Injector.Builder> ottRechargeSuccessFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttActivateFragmentModule.Injector.Builder> ottActivateFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.NoNetworkDialogFragmentModule.Injector.Builder> noNetworkDialogFragmentInjector;
    /**
     * Map value for AppStoreFragment.class; the builder it yields must be seeded before build, as
     * AppStoreFragmentSubcomponentBuilder shows.
     */
    private Provider<com.belbevio.muse.desktop.common.di.module.AppStoreFragmentModule.Injector.Builder> appStoreFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.OttSettingScreenFragmentModule.Injector.Builder> ottSettingScreenFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionMainFragmentModule.Injector.Builder> traditionMainFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionHomePagerFragmentModule.Injector.Builder> traditionHomePagerFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule.Injector.Builder> ktvTraditionHomePagerFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionSongListFragmentModule.Injector.Builder> traditionSongListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionSingerListFragmentModule.Injector.Builder> traditionSingerListFragmentInjector;
    private Provider<com.belbevio.muse.desktop.common.di.module.TraditionQuickSearchFragmentModule.Injector.Builder> traditionQuickSearchFragmentInjector;

    /**
     * Only reachable from inside AppComponentImpl, because the constructor is private.
     */
    private MainActivitySubcomponentImpl(AppComponentImpl.MainActivitySubcomponentBuilder builder) {
      // Runs before any other method can be called on the new instance; fragmentInjectorMap reads
      // the provider fields as they are at call time, so they have to be set up first.
      initialize(builder);
    }

    // Maps each fragment class to the provider of its injector builder.
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectorMap() {
      // 69 is the expected-size hint for the backing map and equals the number of put calls below,
      // so adding a fragment entry means raising it to keep the map sized up front. The raw (Map)
      // cast is needed because each value is a Provider of one specific builder type, which Java
      // generics do not accept as Provider<AndroidInjector.Factory<? extends Fragment>>. The cast
      // is unchecked, so a provider of the wrong type only fails when that entry is used.
      return (Map) MapBuilder.newMapBuilder(69)
          .put(HomeTplFragment.class, homeTplFragmentInjector)
          .put(OttLaunchFragment.class, ottLaunchFragmentInjector)
          .put(OttMainFragment.class, ottMainFragmentInjector)
          .put(OttSingerListFragment.class, ottSingerListFragmentInjector)
          .put(OttSongListFragment.class, ottSongListFragmentInjector)
          .put(OttPlayListFragment.class, ottPlayListFragmentInjector)
          .put(OttRankFragment.class, ottRankFragmentInjector)
          .put(OttQuickSearchFragment.class, ottQuickSearchFragmentInjector)
          .put(OttOrderListFragment.class, ottOrderListFragmentInjector)
          .put(OttSettingsFragment.class, ottSettingsFragmentInjector)
          .put(OttWifiFragment.class, ottWifiFragmentInjector)
          .put(OttHomePagerFragment.class, ottHomePagerFragmentInjector)
          .put(OttRechargeFragment.class, ottRechargeFragmentInjector)
          .put(OttLicenseInfoFragment.class, ottLicenseInfoFragmentInjector)
          .put(OttRechargeSuccessFragment.class, ottRechargeSuccessFragmentInjector)
          .put(OttActivateFragment.class, ottActivateFragmentInjector)
          .put(NoNetworkDialogFragment.class, noNetworkDialogFragmentInjector)
          .put(AppStoreFragment.class, appStoreFragmentInjector)
          .put(OttSettingScreenFragment.class, ottSettingScreenFragmentInjector)
          .put(TraditionMainFragment.class, traditionMainFragmentInjector)
          .put(TraditionHomePagerFragment.class, traditionHomePagerFragmentInjector)
          .put(KtvTraditionHomePagerFragment.class, ktvTraditionHomePagerFragmentInjector)
          .put(TraditionSongListFragment.class, traditionSongListFragmentInjector)
          .put(TraditionSingerListFragment.class, traditionSingerListFragmentInjector)
          .put(TraditionQuickSearchFragment.class, traditionQuickSearchFragmentInjector)
          .put(TraditionPlayListFragment.class, traditionPlayListFragmentInjector)
          .put(TraditionRankFragment.class, traditionRankFragmentInjector)
          .put(TraditionOrderListFragment.class, traditionOrderListFragmentInjector)
          .put(TraditionSettingsFragment.class, traditionSettingsFragmentInjector)
          .put(TraditionSettingScreenFragment.class, traditionSettingScreenFragmentInjector)
          .put(TraditionAppStoreFragment.class, traditionAppStoreFragmentInjector)
          .put(OttNetworkTestFragment.class, ottNetworkTestFragmentInjector)
          .put(OttActivateSerialNoFragment.class, ottActivateSerialNoFragmentInjector)
          .put(OttUserMvFragment.class, ottUserMvFragmentInjector)
          .put(TraditionWifiFragment.class, traditionWifiFragmentInjector)
          .put(TraditionEthernetFragment.class, traditionEthernetFragmentInjector)
          .put(OttEthernetFragment.class, ottEthernetFragmentInjector)
          .put(OttUdiskAddSongFragment.class, ottUdiskAddSongFragmentInjector)
          .put(OttSongListRecommendFragment.class, ottSongListRecommendFragmentInjector)
          .put(OttSettingPubPlayFragment.class, ottSettingPubPlayFragmentInjector)
          .put(OttAddPubPlayFragment.class, ottAddPubPlayFragmentInjector)
          .put(TvDisplayModeFragment.class, tvDisplayModeFragmentInjector)
          .put(TabsTraditionMainFragment.class, tabsTraditionMainFragmentInjector)
          .put(TabsTraditionHomePagerFragment.class, tabsTraditionHomePagerFragmentInjector)
          .put(TabsTraditionAppStoreFragment.class, tabsTraditionAppStoreFragmentInjector)
          .put(TabsTraditionSettingsFragment.class, tabsTraditionSettingsFragmentInjector)
          .put(TabsTraditionSongListFragment.class, tabsTraditionSongListFragmentInjector)
          .put(TabsTraditionSingerListFragment.class, tabsTraditionSingerListFragmentInjector)
          .put(TabsTraditionQuickSearchFragment.class, tabsTraditionQuickSearchFragmentInjector)
          .put(TabsTraditionPlayListFragment.class, tabsTraditionPlayListFragmentInjector)
          .put(TabsTraditionRankFragment.class, tabsTraditionRankFragmentInjector)
          .put(TabsTraditionEthernetFragment.class, tabsTraditionEthernetFragmentInjector)
          .put(TabsTraditionWifiFragment.class, tabsTraditionWifiFragmentInjector)
          .put(TabsTraditionSettingScreenFragment.class, tabsTraditionSettingScreenFragmentInjector)
          .put(OttGiftCodeExchangeFragment.class, ottGiftCodeExchangeFragmentInjector)
          .put(OttGiftCodeLicenseFragment.class, ottGiftCodeLicenseFragmentInjector)
          .put(PaysingRechargeFragment.class, paysingRechargeFragmentInjector)
          .put(OttDiscoFragment.class, ottDiscoFragmentInjector)
          .put(TraditionDiscoFragment.class, traditionDiscoFragmentInjector)
          .put(TabsTraditionDiscoFragment.class, tabsTraditionDiscoFragmentInjector)
          .put(AudioConfigFragment.class, audioConfigFragmentInjector)
          .put(VipExperienceFragment.class, vipExperienceFragmentInjector)
          .put(OttSettingMarqueeFragment.class, ottSettingMarqueeFragmentInjector)
          .put(OttUDiskPlayFragment.class, ottUDiskPlayFragmentInjector)
          .put(TraditionUDiskPlayFragment.class, traditionUDiskPlayFragmentInjector)
          .put(TabsTraditionUDiskPlayFragment.class, tabsTraditionUDiskPlayFragmentInjector)
          .put(OttConnectAgentFragment.class, ottConnectAgentFragmentInjector)
          .put(OttConnectAgentNearExpiredFragment.class, ottConnectAgentNearExpiredFragmentInjector)
          .put(OttAudioSyncFragment.class, ottAudioSyncFragmentInjector)
          .build();
    }

    /**
     * Builds a new map and a new DispatchingAndroidInjector on every call, with nothing cached
     * between calls. The dispatcher looks a fragment up by its exact runtime class, so a subclass
     * of a listed fragment has no entry. On a match it gets a builder from the provider, seeds it,
     * builds it and injects; an unlisted class makes inject throw IllegalArgumentException.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjectorMapProvider() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());
    }
  }
}
