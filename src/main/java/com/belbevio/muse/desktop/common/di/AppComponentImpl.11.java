/*
 * Fills an age-test activity and the fragments shown under it with their dependencies, using
 * Dagger builder and subcomponent pairs. Each builder takes exactly one target through
 * seedInstance, which rejects null, and build() refuses to run until that target is set. The
 * returned subcomponent's inject method then hands values to the target through static injector
 * helpers, reading the Provider fields of the enclosing AppComponentImpl directly. Those outer
 * fields therefore act as shared state for every nested class and must be assigned before any
 * inject call, or the first get() on an unset one throws a NullPointerException.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.di.module.ActivateModule;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.AppStoreModule;
import com.belbevio.muse.desktop.common.di.module.ConnectAgentNearExpiredModule;
import com.belbevio.muse.desktop.common.di.module.FragmentModule;
import com.belbevio.muse.desktop.common.di.module.HomeTplModule;
import com.belbevio.muse.desktop.common.di.module.LicenseInfoModule;
import com.belbevio.muse.desktop.common.di.module.NoNetworkDialogModule;
import com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeModule;
import com.belbevio.muse.desktop.common.di.module.OttHomePagerModule;
import com.belbevio.muse.desktop.common.di.module.OttPageModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingPubPlayModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingScreenModule;
import com.belbevio.muse.desktop.common.di.module.PlayListModule;
import com.belbevio.muse.desktop.common.di.module.RankModule;
import com.belbevio.muse.desktop.common.di.module.RechargeModule;
import com.belbevio.muse.desktop.common.di.module.RechargeSuccessModule;
import com.belbevio.muse.desktop.common.di.module.SettingMarqueeModule;
import com.belbevio.muse.desktop.common.di.module.SettingScreenModule;
import com.belbevio.muse.desktop.common.di.module.TraditionMainModule;
import com.belbevio.muse.desktop.common.di.module.WifiModule;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.home.OttHomeInjector;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;
import com.belbevio.muse.desktop.common.di.OttActivateInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragment;
import com.belbevio.muse.desktop.common.di.OttLicenseInfoInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragment;
import com.belbevio.muse.desktop.common.di.OttRechargeInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeSuccessFragment;
import com.belbevio.muse.desktop.ui.ott.network.NetworkDialogInjector;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragment;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.TemplateHelper;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  /**
   * Supplies the PresentationManager; in the shown code only the app store fragment receives it.
   */
  private Provider<PresentationManager> videoPlayerProvider;

  /**
   * Supplies the VideoController. Fragments on the base path get it wrapped in a lazy handle,
   * while the activate and recharge fragments get it resolved immediately.
   */
  private Provider<VideoController> videoPlayerProvider2;

  /**
   * Supplies the BackKeyHandler. It is the second value on the tradition-style path, and the home
   * pager also receives it.
   */
  private Provider<BackKeyHandler> authRepository;

  /**
   * Supplies the AgreementNavigator. It is the fifth value on the base path, and the activate and
   * recharge fragments also receive it.
   */
  private Provider<AgreementNavigator> baseFragmentHelper;

  /**
   * Supplies the PageNavigator, which almost every fragment here receives, on either path.
   */
  private Provider<PageNavigator> baseNavigator;

  /**
   * Held as a plain reference, not a Provider. It is handed directly to base-path fragments and is
   * also the constructor argument of every BannerImageLoader made below.
   */
  private Application application;

  /**
   * Supplies the RoomCloseController; the app store fragment is its only consumer in this code.
   */
  private Provider<RoomCloseController> appDataProvider;

  private Provider<FragmentModule.FragmentSubcomponent.Builder> fragmentBuilderProvider;

  /**
   * Supplies the view-model factory. Each inject method casts the result to
   * ViewModelProvider.Factory, so whatever it returns must implement that interface or the cast
   * fails at runtime.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private TemplateHelper appConfig;

  private Provider<AgeTestActivityModule.AgeTestSubcomponent.Builder> ageTestBuilderProvider;

  /**
   * Supplies the SystemFeature given to the app store and home pager fragments.
   */
  private Provider<SystemFeature> systemProvider;

  private Provider<OrderMediaDao> databaseProvider2;

  /**
   * Collects the one AgeTestActivity that the activity-level subcomponent is built for.
   */
  private final class AgeTestActivitySubcomponentBuilder extends AgeTestActivityModule.AgeTestSubcomponent.Builder {
    /**
     * Stays null until seedInstance runs; build() uses that null as its "not seeded" signal.
     */
    private AgeTestActivity activity;

    @Override
    public AgeTestActivityModule.AgeTestSubcomponent build() {
      // Fails fast when build() runs before seedInstance, so an unseeded subcomponent is never
      // created.
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      // The new subcomponent is an inner instance, so it shares this component's providers rather
      // than copying them.
      return new ActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AgeTestActivity activity) {
      // checkNotNull throws on a null activity, which means a seeded builder can never fail the
      // null check in build().
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  // Activity-level component of AgeTestActivity; it builds the injectors of the fragments shown in it.
  private final class ActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestSubcomponent {
    /**
     * Builder providers for further fragment screens under the activity; none of them is read in
     * the code shown here.
     */
    private Provider<RankModule.RankSubcomponent.Builder> rankBuilder;

    private Provider<SettingMarqueeModule.SettingMarqueeSubcomponent.Builder> settingMarqueeBuilder;

    private Provider<OttSettingPubPlayModule.OttSettingPubPlaySubcomponent.Builder> ottSettingPubPlayBuilder;

    private Provider<SettingScreenModule.SettingScreenSubcomponent.Builder> settingScreenBuilder;

    private Provider<OttGiftCodeExchangeModule.OttGiftCodeExchangeSubcomponent.Builder> giftCodeExchangeBuilder;

    private Provider<ConnectAgentNearExpiredModule.ConnectAgentNearExpiredSubcomponent.Builder> connectAgentNearExpiredBuilder;

    private Provider<HomeTplModule.HomeTplSubcomponent.Builder> homeTplBuilder;

    private Provider<OttPageModule.OttPageSubcomponent.Builder> ottPageBuilder;

    private Provider<LicenseInfoModule.LicenseInfoSubcomponent.Builder> vipFragmentBuilder;

    /**
     * Follows the same seed-then-build contract as the activity builder, here for the play list
     * fragment.
     */
    private final class PlayListFragmentSubcomponentBuilder extends PlayListModule.PlayListSubcomponent.Builder {
      private OttPlayListFragment fragment;

      @Override
      public PlayListModule.PlayListSubcomponent build() {
        // Calling build() without a prior seedInstance throws IllegalStateException naming
        // OttPlayListFragment.
        if (fragment == null) {
          throw new IllegalStateException(OttPlayListFragment.class.getCanonicalName() + " must be set");
        }
        return new PlayListFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttPlayListFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Seed-then-build builder for the home template fragment; build() throws while no fragment is
     * set.
     */
    private final class HomeTplFragmentSubcomponentBuilder extends HomeTplModule.HomeTplSubcomponent.Builder {
      private HomeTplFragment fragment;

      @Override
      public HomeTplModule.HomeTplSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(HomeTplFragment.class.getCanonicalName() + " must be set");
        }
        return new HomeTplFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(HomeTplFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Seed-then-build builder for the tradition main fragment; build() throws while no fragment is
     * set.
     */
    private final class TraditionMainFragmentSubcomponentBuilder extends TraditionMainModule.TraditionMainSubcomponent.Builder {
      private TraditionMainFragment fragment;

      @Override
      public TraditionMainModule.TraditionMainSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TraditionMainFragment.class.getCanonicalName() + " must be set");
        }
        return new TraditionMainFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TraditionMainFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the screen-settings fragment through the five base-path values only.
     */
    private final class OttSettingScreenFragmentSubcomponentImpl implements OttSettingScreenModule.OttSettingScreenSubcomponent {
      /**
       * Keeps nothing from the builder; the fragment to fill arrives again as the argument of
       * inject.
       */
      private OttSettingScreenFragmentSubcomponentImpl(OttSettingScreenFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttSettingScreenFragment fragment) {
        injectOttSettingScreenFragment(fragment);
      }

      /**
       * Base path in fixed order: view-model factory, application, lazy VideoController,
       * PageNavigator, AgreementNavigator. DoubleCheck.lazy defers the provider's get() until the
       * fragment first reads the handle and then caches that result. So a screen that never
       * touches video never causes the controller to be obtained here.
       */
      private OttSettingScreenFragment injectOttSettingScreenFragment(OttSettingScreenFragment instance) {
        BaseFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the screen-settings fragment, with null rejected on seeding.
     */
    private final class OttSettingScreenFragmentSubcomponentBuilder extends OttSettingScreenModule.OttSettingScreenSubcomponent.Builder {
      private OttSettingScreenFragment fragment;

      @Override
      public OttSettingScreenModule.OttSettingScreenSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttSettingScreenFragment.class.getCanonicalName() + " must be set");
        }
        return new OttSettingScreenFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttSettingScreenFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the app store fragment through the base path plus three values of its own.
     */
    private final class AppStoreFragmentSubcomponentImpl implements AppStoreModule.AppStoreSubcomponent {
      private AppStoreFragmentSubcomponentImpl(AppStoreFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(AppStoreFragment fragment) {
        injectAppStoreFragment(fragment);
      }

      /**
       * The first five calls match the other base-path fragments. The three
       * AppStoreFragmentInjector calls then add the SystemFeature, the PresentationManager and the
       * RoomCloseController, each taken from its provider once per inject.
       */
      private AppStoreFragment injectAppStoreFragment(AppStoreFragment instance) {
        BaseFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        AppStoreFragmentInjector.inject(instance, systemProvider.get());
        AppStoreFragmentInjector.inject(instance, videoPlayerProvider.get());
        AppStoreFragmentInjector.inject(instance, appDataProvider.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the app store fragment; build() throws until a fragment is
     * seeded.
     */
    private final class AppStoreFragmentSubcomponentBuilder extends AppStoreModule.AppStoreSubcomponent.Builder {
      private AppStoreFragment fragment;

      @Override
      public AppStoreModule.AppStoreSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
        }
        return new AppStoreFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(AppStoreFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the no-network dialog through the tradition-style path rather than the base path.
     */
    private final class NoNetworkDialogFragmentSubcomponentImpl implements NoNetworkDialogModule.NoNetworkDialogSubcomponent {
      private NoNetworkDialogFragmentSubcomponentImpl(NoNetworkDialogFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(NoNetworkDialogFragment fragment) {
        injectNoNetworkDialogFragment(fragment);
      }

      /**
       * Tradition path: view-model factory, then BackKeyHandler, with no application or lazy video
       * handle. The dialog additionally receives the PageNavigator through its own injector.
       */
      private NoNetworkDialogFragment injectNoNetworkDialogFragment(NoNetworkDialogFragment instance) {
        TraditionFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        NetworkDialogInjector.inject(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the no-network dialog; a null dialog is rejected at
     * seedInstance.
     */
    private final class NoNetworkDialogFragmentSubcomponentBuilder extends NoNetworkDialogModule.NoNetworkDialogSubcomponent.Builder {
      private NoNetworkDialogFragment fragment;

      @Override
      public NoNetworkDialogModule.NoNetworkDialogSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(NoNetworkDialogFragment.class.getCanonicalName() + " must be set");
        }
        return new NoNetworkDialogFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(NoNetworkDialogFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the activation fragment on the tradition path with two extra values.
     */
    private final class ActivateFragmentSubcomponentImpl implements ActivateModule.ActivateSubcomponent {
      private ActivateFragmentSubcomponentImpl(ActivateFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttActivateFragment fragment) {
        injectOttActivateFragment(fragment);
      }

      /**
       * Unlike the base path, the VideoController is resolved eagerly here by calling get() on its
       * provider. Whatever that provider produces is therefore obtained as soon as this fragment
       * is injected.
       */
      private OttActivateFragment injectOttActivateFragment(OttActivateFragment instance) {
        TraditionFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttActivateInjector.inject(instance, baseFragmentHelper.get());
        OttActivateInjector.inject(instance, videoPlayerProvider2.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the activation fragment; build() throws while nothing is seeded.
     */
    private final class ActivateFragmentSubcomponentBuilder extends ActivateModule.ActivateSubcomponent.Builder {
      private OttActivateFragment fragment;

      @Override
      public ActivateModule.ActivateSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttActivateFragment.class.getCanonicalName() + " must be set");
        }
        return new ActivateFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttActivateFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the recharge-success fragment with only the two tradition-path values.
     */
    private final class RechargeSuccessFragmentSubcomponentImpl implements RechargeSuccessModule.RechargeSuccessSubcomponent {
      private RechargeSuccessFragmentSubcomponentImpl(RechargeSuccessFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttRechargeSuccessFragment fragment) {
        injectOttRechargeSuccessFragment(fragment);
      }

      /**
       * Only the view-model factory and the BackKeyHandler are set; this fragment receives nothing
       * beyond the tradition-path pair.
       */
      private OttRechargeSuccessFragment injectOttRechargeSuccessFragment(OttRechargeSuccessFragment instance) {
        TraditionFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the recharge-success fragment.
     */
    private final class RechargeSuccessFragmentSubcomponentBuilder extends RechargeSuccessModule.RechargeSuccessSubcomponent.Builder {
      private OttRechargeSuccessFragment fragment;

      @Override
      public RechargeSuccessModule.RechargeSuccessSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttRechargeSuccessFragment.class.getCanonicalName() + " must be set");
        }
        return new RechargeSuccessFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttRechargeSuccessFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the license information fragment on the tradition path, plus the PageNavigator.
     */
    private final class VipFragmentSubcomponentImpl implements LicenseInfoModule.LicenseInfoSubcomponent {
      private VipFragmentSubcomponentImpl(VipFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttLicenseInfoFragment fragment) {
        injectVipFragment(fragment);
      }

      /**
       * Sets the two tradition-path values, then the PageNavigator through OttLicenseInfoInjector.
       */
      private OttLicenseInfoFragment injectVipFragment(OttLicenseInfoFragment instance) {
        TraditionFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttLicenseInfoInjector.inject(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the license information fragment; build() throws while no
     * fragment is set.
     */
    private final class VipFragmentSubcomponentBuilder extends LicenseInfoModule.LicenseInfoSubcomponent.Builder {
      private OttLicenseInfoFragment fragment;

      @Override
      public LicenseInfoModule.LicenseInfoSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttLicenseInfoFragment.class.getCanonicalName() + " must be set");
        }
        return new VipFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttLicenseInfoFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the recharge fragment on the tradition path plus four further values.
     */
    private final class RechargeFragmentSubcomponentImpl implements RechargeModule.RechargeSubcomponent {
      private RechargeFragmentSubcomponentImpl(RechargeFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttRechargeFragment fragment) {
        injectOttRechargeFragment(fragment);
      }

      /**
       * After the tradition pair, OttRechargeInjector receives four values in this order: the
       * PageNavigator, the value from ottAppOrderFeatureProvider, an eagerly resolved
       * VideoController and the AgreementNavigator.
       */
      private OttRechargeFragment injectOttRechargeFragment(OttRechargeFragment instance) {
        TraditionFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        TraditionFragmentInjector.inject(instance, authRepository.get());
        OttRechargeInjector.inject(instance, baseNavigator.get());
        OttRechargeInjector.inject(instance, ottAppOrderFeatureProvider.get());
        OttRechargeInjector.inject(instance, videoPlayerProvider2.get());
        OttRechargeInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the recharge fragment; a null fragment is rejected at
     * seedInstance.
     */
    private final class RechargeFragmentSubcomponentBuilder extends RechargeModule.RechargeSubcomponent.Builder {
      private OttRechargeFragment fragment;

      @Override
      public RechargeModule.RechargeSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttRechargeFragment.class.getCanonicalName() + " must be set");
        }
        return new RechargeFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttRechargeFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the home pager fragment, the widest injection here: the base path plus thirteen
     * OttHomeInjector values.
     */
    private final class OttHomePagerFragmentSubcomponentImpl implements OttHomePagerModule.OttHomePagerSubcomponent {
      private OttHomePagerFragmentSubcomponentImpl(OttHomePagerFragmentSubcomponentBuilder builder) {
      }

      /**
       * Builds a new BannerImageLoader from the application on every call, with no caching. So
       * each injected home pager gets a loader of its own, while the other twelve values come from
       * providers.
       */
      private BannerImageLoader bannerImageLoader() {
        return new BannerImageLoader(application);
      }

      @Override
      public void inject(OttHomePagerFragment fragment) {
        injectOttHomePagerFragment(fragment);
      }

      /**
       * The five base-path values come first, followed by thirteen OttHomeInjector values. Each
       * provider's get() runs once per inject, so two home pager instances share a value only when
       * that provider returns a shared one. The banner loader is always a fresh object from
       * bannerImageLoader().
       */
      private OttHomePagerFragment injectOttHomePagerFragment(OttHomePagerFragment instance) {
        BaseFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        OttHomeInjector.inject(instance, authRepository.get());
        OttHomeInjector.inject(instance, volumeControllerProvider.get());
        OttHomeInjector.inject(instance, externalStorageProvider.get());
        OttHomeInjector.inject(instance, signatureVerifierProvider.get());
        OttHomeInjector.inject(instance, systemProvider.get());
        OttHomeInjector.inject(instance, licenseManagerProvider.get());
        OttHomeInjector.inject(instance, mediaControllerProvider.get());
        OttHomeInjector.inject(instance, languageFeatureProvider.get());
        OttHomeInjector.inject(instance, appDatabaseProvider.get());
        OttHomeInjector.inject(instance, bannerImageLoader());
        OttHomeInjector.inject(instance, homeAdapterProvider.get());
        OttHomeInjector.inject(instance, vodControllerProvider.get());
        OttHomeInjector.inject(instance, playerSelectorProvider.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the home pager fragment; build() throws until a fragment is
     * seeded.
     */
    private final class OttHomePagerFragmentSubcomponentBuilder extends OttHomePagerModule.OttHomePagerSubcomponent.Builder {
      private OttHomePagerFragment fragment;

      @Override
      public OttHomePagerModule.OttHomePagerSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttHomePagerFragment.class.getCanonicalName() + " must be set");
        }
        return new OttHomePagerFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttHomePagerFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Injects the Wi-Fi settings fragment through the five base-path values only, exactly like the
     * screen-settings fragment.
     */
    private final class OttWifiFragmentSubcomponentImpl implements WifiModule.WifiSubcomponent {
      private OttWifiFragmentSubcomponentImpl(OttWifiFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttWifiFragment fragment) {
        injectOttWifiFragment(fragment);
      }

      /**
       * Same order as the other base-path fragments, with the VideoController again deferred
       * through DoubleCheck.lazy until first use.
       */
      private OttWifiFragment injectOttWifiFragment(OttWifiFragment instance) {
        BaseFragmentInjector.inject(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.inject(instance, application);
        BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseFragmentInjector.inject(instance, baseNavigator.get());
        BaseFragmentInjector.inject(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Seed-then-build builder for the Wi-Fi fragment; build() throws IllegalStateException if
     * seedInstance was never called.
     */
    private final class OttWifiFragmentSubcomponentBuilder extends WifiModule.WifiSubcomponent.Builder {
      private OttWifiFragment fragment;

      @Override
      public WifiModule.WifiSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttWifiFragment.class.getCanonicalName() + " must be set");
        }
        return new OttWifiFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttWifiFragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }
  }
}
