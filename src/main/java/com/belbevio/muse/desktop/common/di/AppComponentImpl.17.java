/*
 * Injects dependencies into a local-server service, an age-test activity and fragments of the main
 * activity, following Dagger's AndroidInjector pattern. A caller seeds a builder with the target,
 * calls build() to get a subcomponent, then calls inject(target), which hands values to static
 * injector helpers that set them on that target. Every value comes from the providers and the
 * Application held by the outer AppComponentImpl, reached through AppComponentImpl.this, so all
 * nested subcomponents of one component share that state. Fragments take one of two paths: the
 * base-fragment path or the OTT-fragment path, each with per-screen extras.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.di.builder.BindAgeTestActivity;
import com.belbevio.muse.desktop.common.di.builder.BindAudioConfigFragment;
import com.belbevio.muse.desktop.common.di.builder.BindMainActivity;
import com.belbevio.muse.desktop.common.di.builder.BindMlsService;
import com.belbevio.muse.desktop.common.di.builder.BindOttAddPubPlayFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttDiscoFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttGiftCodeLicenseFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttHomeFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttSearchFragment;
import com.belbevio.muse.desktop.common.di.builder.BindOttSettingFragment;
import com.belbevio.muse.desktop.common.di.builder.BindPaysingRechargeFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionAppStoreFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionDiscoFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionEthernetFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionHomeFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionSearchFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionSettingScreenFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTabsTraditionWifiFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTraditionDiscoFragment;
import com.belbevio.muse.desktop.common.di.builder.BindTraditionHomeFragment;
import com.belbevio.muse.desktop.core.AudioController;
import com.belbevio.muse.desktop.core.PubPlayController;
import com.belbevio.muse.desktop.core.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.db.repository.DatabaseRepository;
import com.belbevio.muse.desktop.feature.common.CommonFeature;
import com.belbevio.muse.desktop.feature.disco.DiscoFeature;
import com.belbevio.muse.desktop.feature.effect.EffectFeature;
import com.belbevio.muse.desktop.feature.network.NetworkFeature;
import com.belbevio.muse.desktop.feature.pubplay.PubPlayFeature;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.BaseOttFragmentInjector;
import com.belbevio.muse.desktop.ui.base.dialog.DialogHelper;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.disco.DiscoFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.disco.OttDiscoFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.PaysingRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.common.di.AudioConfigFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.EthernetFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.common.di.OttAddPubPlayFragmentInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.appstore.TabsTraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.disco.TabsTraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.ethernet.TabsTraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.wifi.TabsTraditionWifiFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.screen.TabsTraditionSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.localserver.MlsServiceInjector;
import javax.inject.Provider;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Nested classes here are non-static, so each needs an enclosing instance and reads these fields
 * at inject time rather than copying them when built. A field that is still null when an inject
 * method reads it makes that inject call throw NullPointerException on get().
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Read only by the three disco-fragment injectors, which each call get() eagerly during
   * injection.
   */
  private Provider<DiscoFeature> discoFeatureProvider;

  /**
   * Used in two forms: the six base-path fragments receive it wrapped in DoubleCheck.lazy, while
   * AudioConfigFragment receives the result of get() at injection time.
   */
  private Provider<VideoController> videoControllerProvider;

  /**
   * Read by every OTT-path injector (five fragments), always right after the view model factory.
   */
  private Provider<CommonFeature> commonFeatureProvider;

  /**
   * Passed by get() to each of the six fragments that use the base-fragment path.
   */
  private Provider<PageNavigator> pageNavigatorProvider;

  /**
   * Reaches the six base-path fragments through BaseFragmentInjector and the two gift-code
   * fragments through their own injector classes.
   */
  private Provider<DialogHelper> dialogHelperProvider;

  /**
   * Held as a plain reference, not a Provider, so every base-path fragment receives exactly this
   * object with no provider call.
   */
  private Application application;

  /**
   * Read only by the disco-fragment injectors, after the disco feature.
   */
  private Provider<EffectFeature> effectFeatureProvider;

  /**
   * In this class only OttAddPubPlayFragment reads it, and the result of get() is cast to
   * PubPlayFeature before injection.
   */
  private Provider<PubPlayFeature> pubPlayFeatureProvider;

  /**
   * Read only by the OttAddPubPlayFragment injector, as its last step.
   */
  private Provider<PubPlayController> pubPlayControllerProvider;

  /**
   * Read only when injecting TabsTraditionEthernetFragment.
   */
  private Provider<NetworkFeature> networkFeatureProvider;

  /**
   * Read only when injecting TabsTraditionEthernetFragment, after the network feature.
   */
  private Provider<SystemFeature> systemFeatureProvider;

  private Provider<BindMainActivity.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

  /**
   * Every fragment injector in this class starts by calling get() on this provider and passing the
   * result as a ViewModelProvider.Factory, whichever base injector it uses.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Only AudioConfigFragment reads this provider, and it does so eagerly through get().
   */
  private Provider<AudioController> audioControllerProvider;

  private Provider<BindAgeTestActivity.AgeTestActivitySubcomponent.Builder> ageTestActivitySubcomponentBuilderProvider;

  private Provider<DatabaseRepository> databaseRepositoryProvider;

  /**
   * The constructor takes the builder but keeps nothing from it; the service to inject arrives as
   * the argument of inject instead.
   */
  private final class MlsServiceSubcomponentImpl implements BindMlsService.MlsServiceSubcomponent {
    private MlsServiceSubcomponentImpl(MlsServiceSubcomponentBuilder builder) {
    }

    /**
     * Delegates to injectMlsService and discards its return value; the service is changed in
     * place.
     */
    @Override
    public void inject(MlsService service) {
      injectMlsService(service);
    }

    /**
     * Each call wraps both providers in new DoubleCheck.lazy instances, so neither value is
     * produced during injection. Each is produced on the first get() of its Lazy and cached by
     * that Lazy after that. Two services injected separately therefore hold separate Lazy wrappers
     * over the same providers.
     */
    private MlsService injectMlsService(MlsService service) {
      MlsServiceInjector.injectDataSource(service, DoubleCheck.lazy(AppComponentImpl.this.mlsDataSourceProvider));
      MlsServiceInjector.injectConfig(service, DoubleCheck.lazy(AppComponentImpl.this.mlsConfigProvider));
      return service;
    }
  }

  /**
   * Holds the activity passed to seedInstance; that field is the only state, and buildInjector
   * reads it only for the null check.
   */
  private final class AgeTestActivitySubcomponentBuilder extends BindAgeTestActivity.AgeTestActivitySubcomponent.Builder {
    private AgeTestActivity activity;

    /**
     * Routes through buildInjector so both entry points share the same seeded check and return the
     * same kind of subcomponent.
     */
    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    public BindAgeTestActivity.AgeTestActivitySubcomponent buildInjector() {
      // build() only checks that seedInstance(...) stored a non-null activity. If build() is called first, it
      // throws IllegalStateException with the canonical class name, for example
      // "com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity must be set".
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      return new AgeTestActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AgeTestActivity activity) {
      // Preconditions.checkNotNull throws NullPointerException before the assignment, so
      // seedInstance(null) leaves any earlier activity in place. A second non-null call replaces
      // the stored one.
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  // Holds the injectors of the fragments shown in the main activity.
  private final class MainActivitySubcomponentImpl implements BindMainActivity.MainActivitySubcomponent {
    /**
     * These builder providers are fields of the main activity subcomponent, so there is one set
     * per MainActivitySubcomponentImpl instance, not one per AppComponentImpl.
     */
    private Provider<BindTabsTraditionHomeFragment.TabsTraditionHomeFragmentSubcomponent.Builder> tabsTraditionHomeFragmentSubcomponentBuilderProvider;

    private Provider<BindTabsTraditionSearchFragment.TabsTraditionSearchFragmentSubcomponent.Builder> tabsTraditionSearchFragmentSubcomponentBuilderProvider;

    private Provider<BindOttHomeFragment.OttHomeFragmentSubcomponent.Builder> ottHomeFragmentSubcomponentBuilderProvider;

    private Provider<BindOttSearchFragment.OttSearchFragmentSubcomponent.Builder> ottSearchFragmentSubcomponentBuilderProvider;

    private Provider<BindOttSettingFragment.OttSettingFragmentSubcomponent.Builder> ottSettingFragmentSubcomponentBuilderProvider;

    private Provider<BindTraditionHomeFragment.TraditionHomeFragmentSubcomponent.Builder> traditionHomeFragmentSubcomponentBuilderProvider;

    /**
     * As an inner class of MainActivitySubcomponentImpl, it can only be created through an
     * instance of that subcomponent.
     */
    private final class TabsTraditionAppStoreFragmentSubcomponentBuilder extends BindTabsTraditionAppStoreFragment.TabsTraditionAppStoreFragmentSubcomponent.Builder {
      private TabsTraditionAppStoreFragment fragment;

      /**
       * Returns the same object as buildInjector, typed as the raw AndroidInjector.
       */
      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindTabsTraditionAppStoreFragment.TabsTraditionAppStoreFragmentSubcomponent buildInjector() {
        // Same rule as every builder here: seedInstance(...) must store the fragment before build() or buildInjector(),
        // otherwise the canonical name of TabsTraditionAppStoreFragment appears in the thrown
        // message.
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionAppStoreFragment.class.getCanonicalName()
              + " must be set");
        }
        return new TabsTraditionAppStoreFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionAppStoreFragment fragment) {
        // A null argument throws NullPointerException here and leaves the field unchanged. For
        // example, seedInstance(f) followed by build() succeeds, while build() on a fresh builder
        // throws IllegalStateException.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * The constructor ignores the builder, so the seeded fragment is not carried over. inject
     * receives the target fragment again as its argument.
     */
    private final class OttAddPubPlayFragmentSubcomponentImpl implements BindOttAddPubPlayFragment.OttAddPubPlayFragmentSubcomponent {
      private OttAddPubPlayFragmentSubcomponentImpl(OttAddPubPlayFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttAddPubPlayFragment fragment) {
        // Return value of the helper is dropped; injection only mutates the passed fragment.
        injectOttAddPubPlayFragment(fragment);
      }

      /**
       * OTT-path order: view model factory, common feature, then the pub play feature and
       * controller. Every value is fetched by get() at this moment. If a provider throws, the
       * setters that already ran stay applied and the fragment is left partly injected.
       */
      private OttAddPubPlayFragment injectOttAddPubPlayFragment(OttAddPubPlayFragment fragment) {
        BaseOttFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragmentInjector.injectCommonFeature(fragment, AppComponentImpl.this.commonFeatureProvider.get());
        // The cast narrows the provider's result to the parameter type
        // OttAddPubPlayFragmentInjector expects; a result of another type fails here with
        // ClassCastException.
        OttAddPubPlayFragmentInjector.injectPubPlayFeature(fragment,
            (PubPlayFeature) AppComponentImpl.this.pubPlayFeatureProvider.get());
        OttAddPubPlayFragmentInjector.injectPubPlayController(fragment, (PubPlayController) AppComponentImpl.this.pubPlayControllerProvider.get());
        return fragment;
      }
    }

    /**
     * Like the other fragment subcomponents, it stores nothing from its builder and reads all
     * values from the outer component when inject runs.
     */
    private final class AudioConfigFragmentSubcomponentImpl implements BindAudioConfigFragment.AudioConfigFragmentSubcomponent {
      private AudioConfigFragmentSubcomponentImpl(AudioConfigFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(AudioConfigFragment fragment) {
        injectAudioConfigFragment(fragment);
      }

      /**
       * OTT-path injection with two extra controllers, each fetched eagerly by get(); neither is
       * deferred.
       */
      private AudioConfigFragment injectAudioConfigFragment(AudioConfigFragment fragment) {
        BaseOttFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragmentInjector.injectCommonFeature(fragment, AppComponentImpl.this.commonFeatureProvider.get());
        // This fragment takes the video controller from get(), while the BaseFragmentInjector
        // paths pass the provider through DoubleCheck.lazy. Keep each form matching the parameter type of
        // its own injector method when moving lines between them.
        AudioConfigFragmentInjector.injectAudioController(fragment, AppComponentImpl.this.audioControllerProvider.get());
        AudioConfigFragmentInjector.injectVideoController(fragment,
            AppComponentImpl.this.videoControllerProvider.get());
        return fragment;
      }
    }

    /**
     * The builder for AudioConfigFragment. seedInstance must receive the fragment before build()
     * or buildInjector() will return a subcomponent.
     */
    private final class AudioConfigFragmentSubcomponentBuilder extends BindAudioConfigFragment.AudioConfigFragmentSubcomponent.Builder {
      private AudioConfigFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindAudioConfigFragment.AudioConfigFragmentSubcomponent buildInjector() {
        // Guards against build() called without seedInstance; the message starts with the
        // canonical class name of AudioConfigFragment.
        if (fragment == null) {
          throw new IllegalStateException(AudioConfigFragment.class.getCanonicalName() + " must be set");
        }
        return new AudioConfigFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(AudioConfigFragment fragment) {
        // Fails with NullPointerException on null before touching the field.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Disco fragment on the tabs-tradition screen; its injection body matches the other two disco
     * subcomponents line for line.
     */
    private final class TabsTraditionDiscoFragmentSubcomponentImpl implements BindTabsTraditionDiscoFragment.TabsTraditionDiscoFragmentSubcomponent {
      private TabsTraditionDiscoFragmentSubcomponentImpl(TabsTraditionDiscoFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionDiscoFragment fragment) {
        injectTabsTraditionDiscoFragment(fragment);
      }

      /**
       * Base-fragment path of five setters, then the disco and effect features. All values except
       * the video controller are fetched now. The video controller stays behind a Lazy, so an
       * error in creating it surfaces only when the fragment first calls get() on it, not during
       * injection.
       */
      private TabsTraditionDiscoFragment injectTabsTraditionDiscoFragment(TabsTraditionDiscoFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        // Same Application reference for every fragment; no provider call is involved.
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        // A fresh Lazy is made per injection. Injecting two fragments gives two Lazy objects, and
        // each calls the provider at most once, on its own first get().
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        // DiscoFragmentInjector adds the disco-specific values after the base ones; moving these
        // above the base calls changes nothing unless a provider has side effects on get().
        DiscoFragmentInjector.injectDiscoFeature(fragment, AppComponentImpl.this.discoFeatureProvider.get());
        DiscoFragmentInjector.injectEffectFeature(fragment, AppComponentImpl.this.effectFeatureProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for the tabs-tradition disco fragment; it keeps the seeded fragment only to check
     * that seedInstance ran.
     */
    private final class TabsTraditionDiscoFragmentSubcomponentBuilder extends BindTabsTraditionDiscoFragment.TabsTraditionDiscoFragmentSubcomponent.Builder {
      private TabsTraditionDiscoFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindTabsTraditionDiscoFragment.TabsTraditionDiscoFragmentSubcomponent buildInjector() {
        // build() before seedInstance throws IllegalStateException naming
        // TabsTraditionDiscoFragment by its canonical class name.
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionDiscoFragment.class.getCanonicalName() + " must be set");
        }
        return new TabsTraditionDiscoFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionDiscoFragment fragment) {
        // Null input throws NullPointerException; the stored fragment stays as it was.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Receives the same seven injections, in the same order, as the other two disco subcomponents.
     */
    private final class TraditionDiscoFragmentSubcomponentImpl implements BindTraditionDiscoFragment.TraditionDiscoFragmentSubcomponent {
      private TraditionDiscoFragmentSubcomponentImpl(TraditionDiscoFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TraditionDiscoFragment fragment) {
        injectTraditionDiscoFragment(fragment);
      }

      /**
       * Base-fragment path followed by disco and effect features; the video controller is the only
       * value left lazy.
       */
      private TraditionDiscoFragment injectTraditionDiscoFragment(TraditionDiscoFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        DiscoFragmentInjector.injectDiscoFeature(fragment, AppComponentImpl.this.discoFeatureProvider.get());
        DiscoFragmentInjector.injectEffectFeature(fragment, AppComponentImpl.this.effectFeatureProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for TraditionDiscoFragment; the seeded field serves only the null check.
     */
    private final class TraditionDiscoFragmentSubcomponentBuilder extends BindTraditionDiscoFragment.TraditionDiscoFragmentSubcomponent.Builder {
      private TraditionDiscoFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindTraditionDiscoFragment.TraditionDiscoFragmentSubcomponent buildInjector() {
        // An unseeded builder fails here rather than producing a subcomponent.
        if (fragment == null) {
          throw new IllegalStateException(TraditionDiscoFragment.class.getCanonicalName() + " must be set");
        }
        return new TraditionDiscoFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TraditionDiscoFragment fragment) {
        // Rejects null with NullPointerException before assignment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Despite the Ott prefix, this fragment uses BaseFragmentInjector, not
     * BaseOttFragmentInjector. It receives the application, video controller, dialog helper and
     * page navigator but no common feature.
     */
    private final class OttDiscoFragmentSubcomponentImpl implements BindOttDiscoFragment.OttDiscoFragmentSubcomponent {
      private OttDiscoFragmentSubcomponentImpl(OttDiscoFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttDiscoFragment fragment) {
        injectOttDiscoFragment(fragment);
      }

      /**
       * Same seven steps as the other disco injectors, so the three must change together if the
       * disco fragments share a base type.
       */
      private OttDiscoFragment injectOttDiscoFragment(OttDiscoFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        DiscoFragmentInjector.injectDiscoFeature(fragment, AppComponentImpl.this.discoFeatureProvider.get());
        DiscoFragmentInjector.injectEffectFeature(fragment, AppComponentImpl.this.effectFeatureProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for OttDiscoFragment, with the same seed-then-build order as the others.
     */
    private final class OttDiscoFragmentSubcomponentBuilder extends BindOttDiscoFragment.OttDiscoFragmentSubcomponent.Builder {
      private OttDiscoFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindOttDiscoFragment.OttDiscoFragmentSubcomponent buildInjector() {
        // Reached when build() or buildInjector() runs before seedInstance.
        if (fragment == null) {
          throw new IllegalStateException(OttDiscoFragment.class.getCanonicalName() + " must be set");
        }
        return new OttDiscoFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttDiscoFragment fragment) {
        // NullPointerException on null; a repeated call overwrites the earlier fragment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Smallest injector here: only the two OTT-path values, with no extras.
     */
    private final class PaysingRechargeFragmentSubcomponentImpl implements BindPaysingRechargeFragment.PaysingRechargeFragmentSubcomponent {
      private PaysingRechargeFragmentSubcomponentImpl(PaysingRechargeFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(PaysingRechargeFragment fragment) {
        injectPaysingRechargeFragment(fragment);
      }

      /**
       * Fetches the view model factory, then the common feature; nothing is deferred.
       */
      private PaysingRechargeFragment injectPaysingRechargeFragment(PaysingRechargeFragment fragment) {
        BaseOttFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragmentInjector.injectCommonFeature(fragment, AppComponentImpl.this.commonFeatureProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for PaysingRechargeFragment; the seeded field exists only for the check in
     * buildInjector.
     */
    private final class PaysingRechargeFragmentSubcomponentBuilder extends BindPaysingRechargeFragment.PaysingRechargeFragmentSubcomponent.Builder {
      private PaysingRechargeFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindPaysingRechargeFragment.PaysingRechargeFragmentSubcomponent buildInjector() {
        // The thrown message is the canonical name of PaysingRechargeFragment followed by " must
        // be set".
        if (fragment == null) {
          throw new IllegalStateException(PaysingRechargeFragment.class.getCanonicalName() + " must be set");
        }
        return new PaysingRechargeFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(PaysingRechargeFragment fragment) {
        // Null is rejected with NullPointerException and not stored.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * The OTT path plus a dialog helper, which is set through the fragment's own injector class
     * rather than a base-class helper.
     */
    private final class OttGiftCodeLicenseFragmentSubcomponentImpl implements BindOttGiftCodeLicenseFragment.OttGiftCodeLicenseFragmentSubcomponent {
      private OttGiftCodeLicenseFragmentSubcomponentImpl(OttGiftCodeLicenseFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttGiftCodeLicenseFragment fragment) {
        injectOttGiftCodeLicenseFragment(fragment);
      }

      /**
       * Order: factory, common feature, dialog helper; each value is fetched by get() as its line
       * runs.
       */
      private OttGiftCodeLicenseFragment injectOttGiftCodeLicenseFragment(OttGiftCodeLicenseFragment fragment) {
        BaseOttFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragmentInjector.injectCommonFeature(fragment, AppComponentImpl.this.commonFeatureProvider.get());
        // The same dialogHelperProvider feeds base-path fragments, so what this fragment receives
        // depends on how that one provider is bound.
        OttGiftCodeLicenseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for the gift-code license fragment; seedInstance must come before build().
     */
    private final class OttGiftCodeLicenseFragmentSubcomponentBuilder extends BindOttGiftCodeLicenseFragment.OttGiftCodeLicenseFragmentSubcomponent.Builder {
      private OttGiftCodeLicenseFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindOttGiftCodeLicenseFragment.OttGiftCodeLicenseFragmentSubcomponent buildInjector() {
        // Unseeded builders end here with IllegalStateException.
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeLicenseFragment.class.getCanonicalName() + " must be set");
        }
        return new OttGiftCodeLicenseFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeLicenseFragment fragment) {
        // checkNotNull throws before assignment, so a failed call leaves the previous value.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Same injection shape as the gift-code license subcomponent: two OTT-path values and a dialog
     * helper from its own injector.
     */
    private final class OttGiftCodeExchangeFragmentSubcomponentImpl implements BindOttGiftCodeExchangeFragment.OttGiftCodeExchangeFragmentSubcomponent {
      private OttGiftCodeExchangeFragmentSubcomponentImpl(OttGiftCodeExchangeFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(OttGiftCodeExchangeFragment fragment) {
        injectOttGiftCodeExchangeFragment(fragment);
      }

      /**
       * The three values are fetched eagerly in order; a failing provider leaves the earlier ones
       * already set on the fragment.
       */
      private OttGiftCodeExchangeFragment injectOttGiftCodeExchangeFragment(OttGiftCodeExchangeFragment fragment) {
        BaseOttFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseOttFragmentInjector.injectCommonFeature(fragment, AppComponentImpl.this.commonFeatureProvider.get());
        // Uses OttGiftCodeExchangeFragmentInjector, not the license fragment's injector, though
        // both set a dialog helper.
        OttGiftCodeExchangeFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for OttGiftCodeExchangeFragment, following the seed-then-build order.
     */
    private final class OttGiftCodeExchangeFragmentSubcomponentBuilder extends BindOttGiftCodeExchangeFragment.OttGiftCodeExchangeFragmentSubcomponent.Builder {
      private OttGiftCodeExchangeFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindOttGiftCodeExchangeFragment.OttGiftCodeExchangeFragmentSubcomponent buildInjector() {
        // Thrown when no fragment was seeded; the message starts with the canonical class name.
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeExchangeFragment.class.getCanonicalName()
              + " must be set");
        }
        return new OttGiftCodeExchangeFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeExchangeFragment fragment) {
        // NullPointerException on null input; otherwise it replaces the stored fragment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Base-fragment path only: five values, with no screen-specific injector.
     */
    private final class TabsTraditionSettingScreenFragmentSubcomponentImpl implements BindTabsTraditionSettingScreenFragment.TabsTraditionSettingScreenFragmentSubcomponent {
      private TabsTraditionSettingScreenFragmentSubcomponentImpl(TabsTraditionSettingScreenFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionSettingScreenFragment fragment) {
        injectTabsTraditionSettingScreenFragment(fragment);
      }

      /**
       * Factory, application, lazy video controller, dialog helper, page navigator, in that order.
       */
      private TabsTraditionSettingScreenFragment injectTabsTraditionSettingScreenFragment(TabsTraditionSettingScreenFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for the tabs-tradition screen-setting fragment; its field only records that
     * seedInstance ran.
     */
    private final class TabsTraditionSettingScreenFragmentSubcomponentBuilder extends BindTabsTraditionSettingScreenFragment.TabsTraditionSettingScreenFragmentSubcomponent.Builder {
      private TabsTraditionSettingScreenFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindTabsTraditionSettingScreenFragment.TabsTraditionSettingScreenFragmentSubcomponent buildInjector() {
        // Fails with IllegalStateException when build() comes first.
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionSettingScreenFragment.class.getCanonicalName()
              + " must be set");
        }
        return new TabsTraditionSettingScreenFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionSettingScreenFragment fragment) {
        // Null input throws NullPointerException and leaves the field untouched.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Takes the same five base-path values as the screen-setting fragment. Unlike the Ethernet
     * subcomponent, it sets no NetworkFeature in this class.
     */
    private final class TabsTraditionWifiFragmentSubcomponentImpl implements BindTabsTraditionWifiFragment.TabsTraditionWifiFragmentSubcomponent {
      private TabsTraditionWifiFragmentSubcomponentImpl(TabsTraditionWifiFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionWifiFragment fragment) {
        injectTabsTraditionWifiFragment(fragment);
      }

      /**
       * Five base-path setters; only the video controller is wrapped in DoubleCheck.lazy.
       */
      private TabsTraditionWifiFragment injectTabsTraditionWifiFragment(TabsTraditionWifiFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        return fragment;
      }
    }

    /**
     * Builder for TabsTraditionWifiFragment; seedInstance must store the fragment before build().
     */
    private final class TabsTraditionWifiFragmentSubcomponentBuilder extends BindTabsTraditionWifiFragment.TabsTraditionWifiFragmentSubcomponent.Builder {
      private TabsTraditionWifiFragment fragment;

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public BindTabsTraditionWifiFragment.TabsTraditionWifiFragmentSubcomponent buildInjector() {
        // Reached only if seedInstance was never called with a non-null fragment.
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionWifiFragment.class.getCanonicalName() + " must be set");
        }
        return new TabsTraditionWifiFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionWifiFragment fragment) {
        // checkNotNull rejects null with NullPointerException before the assignment.
        this.fragment = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * The base-fragment path plus network and system features, set through
     * EthernetFragmentInjector from the OTT settings package.
     */
    private final class TabsTraditionEthernetFragmentSubcomponentImpl implements BindTabsTraditionEthernetFragment.TabsTraditionEthernetFragmentSubcomponent {
      private TabsTraditionEthernetFragmentSubcomponentImpl(TabsTraditionEthernetFragmentSubcomponentBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionEthernetFragment fragment) {
        injectTabsTraditionEthernetFragment(fragment);
      }

      /**
       * The five base values come first, then the network and system features, all fetched eagerly
       * except the video controller.
       */
      private TabsTraditionEthernetFragment injectTabsTraditionEthernetFragment(TabsTraditionEthernetFragment fragment) {
        BaseFragmentInjector.injectViewModelFactory(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
        BaseFragmentInjector.injectApplication(fragment, AppComponentImpl.this.application);
        BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoControllerProvider));
        BaseFragmentInjector.injectDialogHelper(fragment, AppComponentImpl.this.dialogHelperProvider.get());
        BaseFragmentInjector.injectPageNavigator(fragment, AppComponentImpl.this.pageNavigatorProvider.get());
        // The cast narrows the provider result to NetworkFeature for the injector call; a
        // mismatched type fails with ClassCastException.
        EthernetFragmentInjector.injectNetworkFeature(fragment,
            (NetworkFeature) AppComponentImpl.this.networkFeatureProvider.get());
        // Same cast pattern for SystemFeature; it is the last value set before the fragment is
        // returned.
        EthernetFragmentInjector.injectSystemFeature(fragment,
            (SystemFeature) AppComponentImpl.this.systemFeatureProvider.get());
        return fragment;
      }
    }
  }
}
