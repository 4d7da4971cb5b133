/*
 * Injects dependencies into the app's activity and fragment instances. The outer component keeps
 * app-wide Provider fields, and MainActivitySubcomponentImpl nests a builder and injector pair for
 * each fragment screen. A builder must be given its target through seedInstance before build();
 * otherwise build() throws IllegalStateException. The injector that build() returns hands each
 * dependency to static inject helpers that set it on the fragment. BaseFragmentInjector supplies
 * five shared services, TraditionFragmentInjector supplies the ViewModelFactory and
 * AuthRepository, and each screen's own services are added after these.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.di.builder.ContributeAgeTestActivity;
import com.belbevio.muse.desktop.common.di.builder.ContributeAppStoreFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeHomeTemplateFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeMainActivity;
import com.belbevio.muse.desktop.common.di.builder.ContributeNoNetworkDialogFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttActivateFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttAddPubPlayFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttConnectNearExpireFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttHomePagerFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttLicenseFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttLicenseInfoFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttPageFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttPlayListFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttRechargeFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttRechargeSuccessFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttSettingScreenFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeOttWifiFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributePlayerControlFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributePlayerListSelectFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeTrackSelectionFragment;
import com.belbevio.muse.desktop.common.di.builder.ContributeTraditionMainFragment;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.feature.auth.AuthRepository;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeSuccessFragment;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragment;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.ViewModelModule;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component: its Provider fields are shared by every nested subcomponent, so each fragment
 * injection reads the same provider instances whatever screen it serves.
 */
public final class AppComponentImpl implements AppComponent {

  /**
   * Held as a plain reference rather than a Provider, so every injection receives this same
   * Application object, both directly on base fragments and inside each new BannerImageLoader.
   */
  private Application application;

  private ViewModelModule viewModelModule;

  private Provider<ContributeAgeTestActivity.AgeTestActivitySubcomponent.Builder> ageTestBuilderProvider;

  private Provider<ContributeMainActivity.MainActivitySubcomponent.Builder> mainActivityBuilderProvider;

  /**
   * Read by every injector that uses TraditionFragmentInjector and by the home pager injector;
   * each read calls get() at injection time.
   */
  private Provider<AuthRepository> authRepository;

  /**
   * Supplies the VideoController. Base-path fragments receive it wrapped in DoubleCheck.lazy,
   * while the activation and recharge injectors call get() right away.
   */
  private Provider<VideoController> videoPlayerProvider2;

  /**
   * Read by the app store and home pager injections.
   */
  private Provider<SystemFeature> systemProvider;

  private Provider<OrderMediaDao> orderMediaDaoProvider;

  /**
   * Read only by the app store injection in this component.
   */
  private Provider<RoomCloseController> appDataProvider;

  /**
   * The first value set on every fragment in the nested injectors, on both the base path and the
   * tradition path.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * PageNavigator set on base-path fragments and on the no-network, license info and recharge
   * screens.
   */
  private Provider<PageNavigator> baseNavigator;

  /**
   * AgreementNavigator set on base-path fragments and on the activation and recharge screens.
   */
  private Provider<AgreementNavigator> baseFragmentHelper;

  /**
   * PresentationManager handed only to the app store fragment.
   */
  private Provider<PresentationManager> videoPlayerProvider;

  /**
   * Collects the AgeTestActivity that the subcomponent will serve. seedInstance must be called
   * before build().
   */
  private final class AgeTestActivitySubcomponentBuilder
      extends ContributeAgeTestActivity.AgeTestActivitySubcomponent.Builder {
    private AgeTestActivity activity;

    @Override
    public ContributeAgeTestActivity.AgeTestActivitySubcomponent build() {
      // Guards against build() being called before seedInstance. The message carries the
      // activity's canonical class name so a failed wiring names its screen.
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      return new AgeTestActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AgeTestActivity activity1) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a null
      // activity fails here rather than later in build().
      this.activity = Preconditions.checkNotNull(activity1);
    }
  }

  /**
   * Scope of the main activity. Its fields hold builder providers for the fragments contributed
   * under it, and its nested classes reach the outer component's providers directly.
   */
  private final class MainActivitySubcomponentImpl
      implements ContributeMainActivity.MainActivitySubcomponent {

    /**
     * One builder provider per contributed fragment type; each get() yields a builder that is then
     * seeded with a single fragment.
     */
    private Provider<ContributeOttPageFragment.OttPageFragmentSubcomponent.Builder>
        ottPageFragmentBuilderProvider;

    private Provider<ContributePlayerListSelectFragment.PlayerListSelectFragmentSubcomponent.Builder>
        playerListSelectFragmentBuilderProvider;

    private Provider<ContributeTrackSelectionFragment.TrackSelectionFragmentSubcomponent.Builder>
        trackSelectionFragmentBuilderProvider;

    private Provider<ContributePlayerControlFragment.PlayerControlFragmentSubcomponent.Builder>
        playerControlFragmentBuilderProvider;

    private Provider<ContributeOttGiftCodeExchangeFragment.OttGiftCodeExchangeFragmentSubcomponent.Builder>
        ottGiftCodeExchangeFragmentBuilderProvider;

    private Provider<ContributeOttConnectNearExpireFragment.OttConnectNearExpireFragmentSubcomponent.Builder>
        ottConnectNearExpireFragmentBuilderProvider;

    private Provider<ContributeHomeTemplateFragment.HomeTemplateFragmentSubcomponent.Builder>
        homeTemplateFragmentBuilderProvider;

    private Provider<ContributeOttLicenseFragment.OttLicenseFragmentSubcomponent.Builder>
        ottLicenseFragmentBuilderProvider;

    private Provider<ContributeOttLicenseInfoFragment.OttLicenseInfoFragmentSubcomponent.Builder>
        ottLicenseInfoFragmentBuilderProvider;

    /**
     * Same seed-then-build rule as every builder here: seedInstance stores a non-null fragment,
     * and build() refuses to run without it.
     */
    private final class OttAddPubPlayBuilder
        extends ContributeOttAddPubPlayFragment.OttAddPubPlayFragmentSubcomponent.Builder {
      private OttAddPubPlayFragment fragment;

      @Override
      public ContributeOttAddPubPlayFragment.OttAddPubPlayFragmentSubcomponent build() {
        // Reached when build() runs with no seeded fragment; the exception message is the
        // fragment's canonical class name followed by " must be set".
        if (fragment == null) {
          throw new IllegalStateException(OttAddPubPlayFragment.class.getCanonicalName() + " must be set");
        }
        return new OttAddPubPlayInjector(this);
      }

      @Override
      public void seedInstance(OttAddPubPlayFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the playlist screen, following the same seed-then-build contract.
     */
    private final class OttPlayListBuilder
        extends ContributeOttPlayListFragment.OttPlayListFragmentSubcomponent.Builder {
      private OttPlayListFragment fragment;

      @Override
      public ContributeOttPlayListFragment.OttPlayListFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttPlayListFragment.class.getCanonicalName() + " must be set");
        }
        return new OttPlayListInjector(this);
      }

      @Override
      public void seedInstance(OttPlayListFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the tradition main screen; a null fragment fails at seedInstance, and a missing
     * one fails at build().
     */
    private final class TraditionMainBuilder
        extends ContributeTraditionMainFragment.TraditionMainFragmentSubcomponent.Builder {
      private TraditionMainFragment fragment;

      @Override
      public ContributeTraditionMainFragment.TraditionMainFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TraditionMainFragment.class.getCanonicalName() + " must be set");
        }
        return new TraditionMainInjector(this);
      }

      @Override
      public void seedInstance(TraditionMainFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * The OttSettingScreenInjector it returns ignores the stored fragment; the fragment to fill is
     * passed again to inject().
     */
    private final class OttSettingScreenBuilder
        extends ContributeOttSettingScreenFragment.OttSettingScreenFragmentSubcomponent.Builder {
      private OttSettingScreenFragment fragment;

      @Override
      public ContributeOttSettingScreenFragment.OttSettingScreenFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttSettingScreenFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSettingScreenInjector(this);
      }

      @Override
      public void seedInstance(OttSettingScreenFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder whose field is named appStoreFragment rather than fragment; the null checks work the
     * same way.
     */
    private final class AppStoreFragmentSubcomponentBuilder
        extends ContributeAppStoreFragment.AppStoreFragmentSubcomponent.Builder {
      private AppStoreFragment appStoreFragment;

      @Override
      public ContributeAppStoreFragment.AppStoreFragmentSubcomponent build() {
        if (appStoreFragment == null) {
          throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
        }
        return new AppStoreInjector(this);
      }

      @Override
      public void seedInstance(AppStoreFragment fragment) {
        this.appStoreFragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Builder for the no-network dialog; build() succeeds only after a non-null seed.
     */
    private final class NoNetworkDialogBuilder
        extends ContributeNoNetworkDialogFragment.NoNetworkDialogFragmentSubcomponent.Builder {
      private NoNetworkDialogFragment fragment;

      @Override
      public ContributeNoNetworkDialogFragment.NoNetworkDialogFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(NoNetworkDialogFragment.class.getCanonicalName() + " must be set");
        }
        return new NoNetworkDialogInjector(this);
      }

      @Override
      public void seedInstance(NoNetworkDialogFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the activation screen, with the same two-stage null checking as the others.
     */
    private final class OttActivateBuilder
        extends ContributeOttActivateFragment.OttActivateFragmentSubcomponent.Builder {
      private OttActivateFragment fragment;

      @Override
      public ContributeOttActivateFragment.OttActivateFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttActivateFragment.class.getCanonicalName() + " must be set");
        }
        return new OttActivateInjector(this);
      }

      @Override
      public void seedInstance(OttActivateFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the recharge success screen.
     */
    private final class OttRechargeSuccessBuilder
        extends ContributeOttRechargeSuccessFragment.OttRechargeSuccessFragmentSubcomponent.Builder {
      private OttRechargeSuccessFragment fragment;

      @Override
      public ContributeOttRechargeSuccessFragment.OttRechargeSuccessFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttRechargeSuccessFragment.class.getCanonicalName() + " must be set");
        }
        return new OttRechargeSuccessInjector(this);
      }

      @Override
      public void seedInstance(OttRechargeSuccessFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the license info screen.
     */
    private final class OttLicenseInfoBuilder
        extends ContributeOttLicenseInfoFragment.OttLicenseInfoFragmentSubcomponent.Builder {
      private OttLicenseInfoFragment fragment;

      @Override
      public ContributeOttLicenseInfoFragment.OttLicenseInfoFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttLicenseInfoFragment.class.getCanonicalName() + " must be set");
        }
        return new OttLicenseInfoInjector(this);
      }

      @Override
      public void seedInstance(OttLicenseInfoFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the recharge screen.
     */
    private final class OttRechargeBuilder
        extends ContributeOttRechargeFragment.OttRechargeFragmentSubcomponent.Builder {
      private OttRechargeFragment fragment;

      @Override
      public ContributeOttRechargeFragment.OttRechargeFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttRechargeFragment.class.getCanonicalName() + " must be set");
        }
        return new OttRechargeInjector(this);
      }

      @Override
      public void seedInstance(OttRechargeFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the home pager screen.
     */
    private final class OttHomePagerBuilder
        extends ContributeOttHomePagerFragment.OttHomePagerFragmentSubcomponent.Builder {
      private OttHomePagerFragment fragment;

      @Override
      public ContributeOttHomePagerFragment.OttHomePagerFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttHomePagerFragment.class.getCanonicalName() + " must be set");
        }
        return new OttHomePagerInjector(this);
      }

      @Override
      public void seedInstance(OttHomePagerFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Builder for the Wi-Fi setting screen.
     */
    private final class OttWifiBuilder
        extends ContributeOttWifiFragment.OttWifiFragmentSubcomponent.Builder {
      private OttWifiFragment fragment;

      @Override
      public ContributeOttWifiFragment.OttWifiFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttWifiFragment.class.getCanonicalName() + " must be set");
        }
        return new OttWifiInjector(this);
      }

      @Override
      public void seedInstance(OttWifiFragment fragment1) {
        this.fragment = Preconditions.checkNotNull(fragment1);
      }
    }

    /**
     * Uses only the base path. The settings screen receives the five BaseFragmentInjector values
     * and nothing specific to itself.
     */
    private final class OttSettingScreenInjector
        implements ContributeOttSettingScreenFragment.OttSettingScreenFragmentSubcomponent {

      /**
       * The builder argument is not stored. This instance is created only from a successful
       * build(), so the null check on the seeded fragment has already passed.
       */
      private OttSettingScreenInjector(OttSettingScreenBuilder ottSettingScreenBuilder) {
      }

      @Override
      public void inject(OttSettingScreenFragment fragment) {
        injectOttSettingScreen(fragment);
      }

      /**
       * Each BaseFragmentInjector.inject overload is chosen by the static type of its second
       * argument, so changing a provider's type silently redirects which member is set.
       */
      private OttSettingScreenFragment injectOttSettingScreen(OttSettingScreenFragment instance) {
        BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        // DoubleCheck.lazy wraps the provider so the VideoController is fetched on the first
        // Lazy.get() and then cached; the fragment does not force it into existence during
        // injection.
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Base path plus three app store services: SystemFeature, PresentationManager and
     * RoomCloseController, in that order after the base values.
     */
    private final class AppStoreInjector
        implements ContributeAppStoreFragment.AppStoreFragmentSubcomponent {

      private AppStoreInjector(AppStoreFragmentSubcomponentBuilder appStoreFragmentSubcomponentBuilder) {
      }

      @Override
      public void inject(AppStoreFragment fragment) {
        injectAppStore(fragment);
      }

      /**
       * Returns the same instance it was given, so callers may chain; inject() discards the return
       * value.
       */
      private AppStoreFragment injectAppStore(AppStoreFragment instance) {
        BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        // The AppStoreFragmentInjector overloads also resolve by argument type: SystemFeature,
        // then PresentationManager, then RoomCloseController.
        AppStoreFragmentInjector.inject(instance, systemProvider.get());
        AppStoreFragmentInjector.inject(instance, videoPlayerProvider.get());
        AppStoreFragmentInjector.inject(instance, appDataProvider.get());
        return instance;
      }
    }

    /**
     * Tradition path: the dialog gets the ViewModelFactory and AuthRepository, then its own
     * PageNavigator.
     */
    private final class NoNetworkDialogInjector
        implements ContributeNoNetworkDialogFragment.NoNetworkDialogFragmentSubcomponent {

      private NoNetworkDialogInjector(NoNetworkDialogBuilder noNetworkDialogBuilder) {
      }

      @Override
      public void inject(NoNetworkDialogFragment fragment) {
        injectNoNetworkDialog(fragment);
      }

      /**
       * None of the base-path values (the Application, the lazy VideoController or the
       * AgreementNavigator) are set on this dialog; only the three shown here are.
       */
      private NoNetworkDialogFragment injectNoNetworkDialog(NoNetworkDialogFragment instance) {
        TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        NoNetworkDialogFragmentInjector.inject(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Tradition path plus the AgreementNavigator and an eagerly resolved VideoController.
     */
    private final class OttActivateInjector
        implements ContributeOttActivateFragment.OttActivateFragmentSubcomponent {

      private OttActivateInjector(OttActivateBuilder ottActivateBuilder) {
      }

      @Override
      public void inject(OttActivateFragment fragment) {
        injectOttActivate(fragment);
      }

      private OttActivateFragment injectOttActivate(OttActivateFragment instance) {
        TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttActivateFragmentInjector.inject(instance, baseFragmentHelper.get());
        // Unlike the base path, this calls get() immediately, so the VideoController is resolved
        // during injection rather than on first use.
        OttActivateFragmentInjector.inject(instance, videoPlayerProvider2.get());
        return instance;
      }
    }

    /**
     * Needs only the two tradition-path values and adds nothing screen-specific.
     */
    private final class OttRechargeSuccessInjector
        implements ContributeOttRechargeSuccessFragment.OttRechargeSuccessFragmentSubcomponent {

      private OttRechargeSuccessInjector(OttRechargeSuccessBuilder ottRechargeSuccessBuilder) {
      }

      @Override
      public void inject(OttRechargeSuccessFragment fragment) {
        injectOttRechargeSuccess(fragment);
      }

      /**
       * With two values set, this is the smallest injection in the component; any extra dependency
       * the screen needs must be added here.
       */
      private OttRechargeSuccessFragment injectOttRechargeSuccess(OttRechargeSuccessFragment instance) {
        TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        return instance;
      }
    }

    /**
     * Tradition path plus a PageNavigator set through the license info helper.
     */
    private final class OttLicenseInfoInjector
        implements ContributeOttLicenseInfoFragment.OttLicenseInfoFragmentSubcomponent {

      private OttLicenseInfoInjector(OttLicenseInfoBuilder ottLicenseInfoBuilder) {
      }

      @Override
      public void inject(OttLicenseInfoFragment fragment) {
        injectOttLicenseInfo(fragment);
      }

      /**
       * The PageNavigator comes from the same baseNavigator provider the base path uses.
       */
      private OttLicenseInfoFragment injectOttLicenseInfo(OttLicenseInfoFragment instance) {
        TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttLicenseInfoFragmentInjector.inject(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Tradition path plus four recharge services, set in the order shown after the two base
     * values.
     */
    private final class OttRechargeInjector
        implements ContributeOttRechargeFragment.OttRechargeFragmentSubcomponent {

      private OttRechargeInjector(OttRechargeBuilder ottRechargeBuilder) {
      }

      @Override
      public void inject(OttRechargeFragment fragment) {
        injectOttRecharge(fragment);
      }

      /**
       * Like activation, this resolves the VideoController eagerly with get(), and it also
       * receives both navigators.
       */
      private OttRechargeFragment injectOttRecharge(OttRechargeFragment instance) {
        TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttRechargeFragmentInjector.inject(instance, baseNavigator.get());
        OttRechargeFragmentInjector.inject(instance, rechargeManagerProvider.get());
        OttRechargeFragmentInjector.inject(instance, videoPlayerProvider2.get());
        OttRechargeFragmentInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * The largest injection here: the five base-path values, then the home-specific services
     * through OttHomeInjector.
     */
    private final class OttHomePagerInjector
        implements ContributeOttHomePagerFragment.OttHomePagerFragmentSubcomponent {

      private OttHomePagerInjector(OttHomePagerBuilder ottHomePagerBuilder) {
      }

      /**
       * Builds a fresh BannerImageLoader from the shared Application on each call. It is not
       * cached, so every home pager injection gets its own loader.
       */
      private BannerImageLoader createTemplateEngine() {
        return new BannerImageLoader(application);
      }

      @Override
      public void inject(OttHomePagerFragment fragment) {
        injectOttHomePager(fragment);
      }

      /**
       * The base-path values are set first, then the OttHomeInjector values. Every value but the
       * template loader is read from a provider at this moment.
       */
      private OttHomePagerFragment injectOttHomePager(OttHomePagerFragment instance) {
        BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        // AuthRepository reaches this fragment through OttHomeInjector, not
        // TraditionFragmentInjector.
        OttHomeInjector.inject(instance, authRepository.get());
        OttHomeInjector.inject(instance, playbackControllerProvider.get());
        OttHomeInjector.inject(instance, homeFeatureProvider.get());
        OttHomeInjector.inject(instance, accountProvider2.get());
        OttHomeInjector.inject(instance, systemProvider.get());
        OttHomeInjector.inject(instance, ottLicenseManagerProvider.get());
        OttHomeInjector.inject(instance, volumeControllerProvider.get());
        OttHomeInjector.inject(instance, accountManager.get());
        OttHomeInjector.inject(instance, databaseProvider.get());
        // The only dependency made inline rather than read from a provider, via
        // createTemplateEngine.
        OttHomeInjector.inject(instance, createTemplateEngine());
        OttHomeInjector.inject(instance, settingsProvider2.get());
        OttHomeInjector.inject(instance, accountFeature.get());
        OttHomeInjector.inject(instance, contentProvider.get());
        return instance;
      }
    }

    /**
     * Base path only, identical in content to the settings screen injection.
     */
    private final class OttWifiInjector
        implements ContributeOttWifiFragment.OttWifiFragmentSubcomponent {

      private OttWifiInjector(OttWifiBuilder ottWifiBuilder) {
      }

      @Override
      public void inject(OttWifiFragment fragment) {
        injectOttWifi(fragment);
      }

      /**
       * Sets the same five values in the same order as injectOttSettingScreen. A change to the
       * shared base set must be repeated in each base-path injector, because no helper gathers
       * them.
       */
      private OttWifiFragment injectOttWifi(OttWifiFragment instance) {
        BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }
  }
}
