/*
 * Wires dependencies into an age-test activity and the fragments shown under it, using Dagger's
 * subcomponent-builder pattern. App-wide dependencies live as fields on the outer component. Each
 * nested builder takes one seeded activity or fragment through seedInstance and refuses to build
 * until one is set. The subcomponent it creates has an inject method that pushes provider values
 * into the target through static injector helpers. The nested classes are inner classes, so every
 * inject method reads the outer fields directly, and those fields must hold values before the
 * first inject call.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.core.CommonManager;
import com.belbevio.muse.desktop.common.di.builders.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.builders.AppStoreFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.AudioConfigFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.HomeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.KtvHomeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.MainFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.OttDiscoFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.OttGiftCodeExchangeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.OttGiftCodeLicenseFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.OttHomeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.PaysingRechargeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.SongListActivityModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionHomeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionPlayListDetailFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionPlayListFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionRankFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionSettingScreenFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TabsTraditionWifiFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TraditionDiscoFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.TraditionHomeFragmentModule;
import com.belbevio.muse.desktop.common.di.builders.VersionManageFragmentModule;
import com.belbevio.muse.desktop.core.AppConfig;
import com.belbevio.muse.desktop.core.AudioSettings;
import com.belbevio.muse.desktop.core.CoreManager;
import com.belbevio.muse.desktop.core.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.db.repository.DbRepository;
import com.belbevio.muse.desktop.feature.account.AccountFeature;
import com.belbevio.muse.desktop.feature.appdata.AppDataProvider;
import com.belbevio.muse.desktop.feature.auth.AuthRepository;
import com.belbevio.muse.desktop.feature.network.NetworkManager;
import com.belbevio.muse.desktop.feature.playlist.PlayListManager;
import com.belbevio.muse.desktop.feature.rank.RankRepository;
import com.belbevio.muse.desktop.feature.system.SystemManager;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.BaseMainFragmentInjector;
import com.belbevio.muse.desktop.ui.base.helper.BaseFragmentHelper;
import com.belbevio.muse.desktop.ui.base.main.playlist.BasePlayListFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.rank.BaseRankFragmentInjector;
import com.belbevio.muse.desktop.ui.base.navigator.BaseNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.disco.OttDiscoFragment;
import com.belbevio.muse.desktop.common.di.OttDiscoFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.PaysingRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.common.di.AudioConfigFragmentInjector;
import com.belbevio.muse.desktop.common.di.OttEthernetFragmentInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.playlist.TabsTraditionPlayListFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.rank.TabsTraditionRankFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.ethernet.TabsTraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.network.wifi.TabsTraditionWifiFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.setting.screen.TabsTraditionSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.video.VideoPlayer;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/*
 * Dagger component implementation: the age-test activity subcomponent below
 * injects its fragments with their base dependencies.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * App-wide dependencies are kept as Providers, so each value is fetched during injection rather
   * than when the component is created. The inner subcomponents below read these fields by name
   * through the enclosing instance.
   */
  private Provider<AccountFeature> accountFeature;

  /**
   * This provider is handed out two ways. The audio config fragment receives an instance through
   * get() during injection. Main-style fragments receive DoubleCheck.lazy over this provider,
   * which calls get() on the first Lazy.get() and then returns that same cached result.
   */
  private Provider<VideoPlayer> videoPlayerProvider2;

  private Provider<AuthRepository> authRepository;

  /**
   * Passed through get() to every main-style fragment after the navigator. Fragments filled
   * through BaseFragmentInjector never read it.
   */
  private Provider<BaseFragmentHelper> baseFragmentHelper;

  /**
   * The navigator is read by every main-style fragment and by both gift-code fragments. The
   * gift-code fragments receive it through their own injector helpers instead.
   */
  private Provider<BaseNavigator> baseNavigator;

  /**
   * Held as a plain instance rather than a Provider, so main-style fragments receive this exact
   * object with no lookup at injection time.
   */
  private Application application;

  private Provider<AppDataProvider> appDataProvider;

  private Provider<CommonManager> commonProvider;

  private Provider<SongListActivityModule.SongListActivitySubcomponent.Builder> songListBuilderProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<CoreManager> coreManagerProvider;

  private AppConfig appConfig3;

  /**
   * Supplies builders of the age-test activity type defined below. A builder must be seeded with
   * an activity before its build call succeeds.
   */
  private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestBuilderProvider2;

  private Provider<DbRepository> dbRepositoryProvider;

  private Provider<AudioSettings> audioSettingsProvider;

  private Provider<NetworkManager> networkManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  /**
   * The rank fragment and the playlist fragment both read this one provider, each through a
   * different base injector.
   */
  private Provider<PlayListManager> playListManagerProvider;

  private Provider<RankRepository> rankRepositoryProvider;

  /**
   * Collects the activity to inject. seedInstance must run before build; otherwise build throws
   * IllegalStateException naming the activity class.
   */
  private final class AgeTestActivitySubcomponentBuilder extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {
    /**
     * Set only through seedInstance and null until then, which is the condition build checks.
     */
    private AgeTestActivity activity;

    @Override
    public AgeTestActivityModule.AgeTestActivitySubcomponent build() {
      // Guard for the required seed: calling build on a fresh builder fails here, with the
      // activity's canonical class name followed by " must be set" as the message.
      if (activity == null) {
        throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
      }
      // Each call creates a new subcomponent object. Building twice yields two distinct
      // subcomponents that still read the same outer provider fields.
      return new ActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AgeTestActivity instance) {
      // checkNotNull throws NullPointerException on null before the assignment runs. A rejected
      // null therefore leaves any earlier seeded activity in place, while a second non-null call
      // simply overwrites the first.
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Activity-level subcomponent. Its fragment builders and fragment subcomponents are inner
   * classes of it, and through it of the outer component, which is how they reach the app-wide
   * provider fields.
   */
  private final class ActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestActivitySubcomponent {
    /**
     * Providers of builders for the fragment subcomponents available within this activity scope,
     * one field per fragment module type.
     */
    private Provider<MainFragmentModule.MainFragmentSubcomponent.Builder> mainFragmentBuilderProvider;

    private Provider<TabsTraditionHomeFragmentModule.TabsTraditionHomeFragmentSubcomponent.Builder> tabsTraditionHomeFragmentBuilderProvider;

    private Provider<TabsTraditionPlayListDetailFragmentModule.TabsTraditionPlayListDetailFragmentSubcomponent.Builder> tabsTraditionPlayListDetailFragmentBuilderProvider;

    private Provider<TabsTraditionRankFragmentModule.TabsTraditionRankFragmentSubcomponent.Builder> tabsTraditionRankFragmentBuilderProvider;

    private Provider<OttGiftCodeExchangeFragmentModule.OttGiftCodeExchangeFragmentSubcomponent.Builder> ottGiftCodeExchangeFragmentBuilderProvider;

    private Provider<HomeFragmentModule.HomeFragmentSubcomponent.Builder> homeFragmentBuilderProvider;

    private Provider<OttHomeFragmentModule.OttHomeFragmentSubcomponent.Builder> ottHomeFragmentBuilderProvider;

    private Provider<KtvHomeFragmentModule.KtvHomeFragmentSubcomponent.Builder> ktvHomeFragmentBuilderProvider;

    private Provider<VersionManageFragmentModule.VersionManageFragmentSubcomponent.Builder> versionManageFragmentBuilderProvider;

    private Provider<TraditionHomeFragmentModule.TraditionHomeFragmentSubcomponent.Builder> traditionHomeFragmentBuilderProvider;

    /**
     * The builder is accepted but none of its state is copied. Everything a subcomponent here
     * injects comes from the outer component's fields, not from the seeded activity.
     */
    private ActivitySubcomponentImpl(AgeTestActivitySubcomponentBuilder builder) {
    }

    /**
     * Audio settings fragment, filled through the plain base group: the view model factory and
     * auth repository first, then audio settings and an eagerly fetched video player.
     */
    private final class AudioConfigSubcomponentImpl implements AudioConfigFragmentModule.AudioConfigFragmentSubcomponent {
      /**
       * As with the activity subcomponent, the builder argument only ties construction to a
       * checked build call; nothing is read from it.
       */
      private AudioConfigSubcomponentImpl(AudioConfigBuilder builder) {
      }

      @Override
      public void inject(AudioConfigFragment instance) {
        injectAudioConfigFragment(instance);
      }

      /**
       * Sets the base injector fields first and the fragment's own fields second. The private
       * method returns the instance, but inject ignores that return value.
       */
      private AudioConfigFragment injectAudioConfigFragment(AudioConfigFragment instance) {
        // The factory from the provider is cast to the framework's ViewModelProvider.Factory type
        // that the base injector's parameter declares.
        BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.injectAuthRepository(instance, authRepository.get());
        // The provider result is cast to AudioSettings before being handed to this fragment's own
        // injector helper.
        AudioConfigFragmentInjector.injectAudioSettings(instance, (AudioSettings) audioSettingsProvider.get());
        // Unlike the main-style fragments, this one calls get() right away, so the video player is
        // resolved while this fragment is being injected rather than on first use.
        AudioConfigFragmentInjector.injectVideoPlayer(instance, videoPlayerProvider2.get());
        return instance;
      }
    }

    /**
     * Builder for the app-store fragment subcomponent, with the same seed-then-build contract as
     * the activity builder: a null seed throws NullPointerException, and an unset seed makes build
     * throw IllegalStateException.
     */
    private final class AppStoreBuilder extends AppStoreFragmentModule.AppStoreFragmentSubcomponent.Builder {
      private AppStoreFragment fragment;

      @Override
      public AppStoreFragmentModule.AppStoreFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
        }
        // The result is a subcomponent nested in the activity subcomponent, built from this
        // builder in the same way as the other fragment builders.
        return new ActivitySubcomponentImpl.AppStoreSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(AppStoreFragment instance) {
        // Stores the fragment only after the null check passes, so a failed call keeps any earlier
        // value.
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Builder for the traditional disco fragment. It follows the same rule: seed with a non-null
     * fragment, then build, with each build returning a new subcomponent.
     */
    private final class TraditionDiscoBuilder extends TraditionDiscoFragmentModule.TraditionDiscoFragmentSubcomponent.Builder {
      private TraditionDiscoFragment fragment;

      @Override
      public TraditionDiscoFragmentModule.TraditionDiscoFragmentSubcomponent build() {
        if (fragment == null) {
          // Reached when build is called before any successful seedInstance. The message uses the
          // fragment's canonical class name.
          throw new IllegalStateException(TraditionDiscoFragment.class.getCanonicalName() + " must be set");
        }
        return new TraditionDiscoSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TraditionDiscoFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Ott disco fragment subcomponent, filled through the main-style group plus two disco-specific
     * helpers.
     */
    private final class OttDiscoSubcomponentImpl implements OttDiscoFragmentModule.OttDiscoFragmentSubcomponent {
      private OttDiscoSubcomponentImpl(OttDiscoBuilder builder) {
      }

      @Override
      public void inject(OttDiscoFragment instance) {
        injectOttDiscoFragment(instance);
      }

      /**
       * Makes five BaseMainFragmentInjector calls for factory, application, lazy video player,
       * navigator and fragment helper. Two OttDiscoFragmentInjector calls then add the account
       * feature and the app data provider. That comes to seven injector calls, with five provider
       * get() calls and one lazy wrapper.
       */
      private OttDiscoFragment injectOttDiscoFragment(OttDiscoFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        // DoubleCheck.lazy wraps the provider, so the player is obtained on the first Lazy.get()
        // and reused afterwards. Injecting this fragment does not create a player by itself.
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        // These two fields come after the base members and are set through this fragment's own
        // injector helper.
        OttDiscoFragmentInjector.injectAccountFeature(instance, accountFeature.get());
        OttDiscoFragmentInjector.injectAppDataProvider(instance, appDataProvider.get());
        return instance;
      }
    }

    /**
     * Builder paired with the Ott disco subcomponent above. The seeded fragment is checked for
     * null and presence but is not passed into the subcomponent.
     */
    private final class OttDiscoBuilder extends OttDiscoFragmentModule.OttDiscoFragmentSubcomponent.Builder {
      private OttDiscoFragment fragment;

      @Override
      public OttDiscoFragmentModule.OttDiscoFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttDiscoFragment.class.getCanonicalName() + " must be set");
        }
        return new OttDiscoSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttDiscoFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Recharge fragment subcomponent: the lightest injection in this component, with only the two
     * BaseFragmentInjector members.
     */
    private final class PaysingRechargeSubcomponentImpl implements PaysingRechargeFragmentModule.PaysingRechargeFragmentSubcomponent {
      private PaysingRechargeSubcomponentImpl(PaysingRechargeBuilder builder) {
      }

      @Override
      public void inject(PaysingRechargeFragment instance) {
        injectPaysingRechargeFragment(instance);
      }

      /**
       * Only two provider reads happen here: the view model factory, cast to the framework type,
       * and the auth repository.
       */
      private PaysingRechargeFragment injectPaysingRechargeFragment(PaysingRechargeFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.injectAuthRepository(instance, authRepository.get());
        return instance;
      }
    }

    /**
     * Builder for the recharge fragment, with the same seed-then-build rule as the other builders.
     */
    private final class PaysingRechargeBuilder extends PaysingRechargeFragmentModule.PaysingRechargeFragmentSubcomponent.Builder {
      private PaysingRechargeFragment fragment;

      @Override
      public PaysingRechargeFragmentModule.PaysingRechargeFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(PaysingRechargeFragment.class.getCanonicalName() + " must be set");
        }
        return new PaysingRechargeSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(PaysingRechargeFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * License fragment subcomponent: the plain base group plus a navigator.
     */
    private final class OttGiftCodeLicenseSubcomponentImpl implements OttGiftCodeLicenseFragmentModule.OttGiftCodeLicenseFragmentSubcomponent {
      private OttGiftCodeLicenseSubcomponentImpl(OttGiftCodeLicenseBuilder builder) {
      }

      @Override
      public void inject(OttGiftCodeLicenseFragment instance) {
        injectOttGiftCodeLicenseFragment(instance);
      }

      private OttGiftCodeLicenseFragment injectOttGiftCodeLicenseFragment(OttGiftCodeLicenseFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.injectAuthRepository(instance, authRepository.get());
        // The navigator goes through this fragment's own injector helper, because this fragment is
        // filled through BaseFragmentInjector, which does not set one.
        OttGiftCodeLicenseFragmentInjector.injectNavigator(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Builder for the license fragment. Calling build without a seed throws IllegalStateException.
     */
    private final class OttGiftCodeLicenseBuilder extends OttGiftCodeLicenseFragmentModule.OttGiftCodeLicenseFragmentSubcomponent.Builder {
      private OttGiftCodeLicenseFragment fragment;

      @Override
      public OttGiftCodeLicenseFragmentModule.OttGiftCodeLicenseFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeLicenseFragment.class.getCanonicalName() + " must be set");
        }
        return new OttGiftCodeLicenseSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeLicenseFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Exchange fragment subcomponent: the same three injections as the license fragment, through
     * its own injector for the navigator.
     */
    private final class OttGiftCodeExchangeSubcomponentImpl implements OttGiftCodeExchangeFragmentModule.OttGiftCodeExchangeFragmentSubcomponent {
      /**
       * Paired with GiftCodeExchangeFragmentBuilder below, whose build method is the only place
       * this constructor is called in the code shown.
       */
      private OttGiftCodeExchangeSubcomponentImpl(GiftCodeExchangeFragmentBuilder builder) {
      }

      @Override
      public void inject(OttGiftCodeExchangeFragment instance) {
        injectOttGiftCodeExchangeFragment(instance);
      }

      private OttGiftCodeExchangeFragment injectOttGiftCodeExchangeFragment(OttGiftCodeExchangeFragment instance) {
        BaseFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseFragmentInjector.injectAuthRepository(instance, authRepository.get());
        OttGiftCodeExchangeFragmentInjector.injectNavigator(instance, baseNavigator.get());
        return instance;
      }
    }

    /**
     * Builder for the exchange fragment. A second seedInstance replaces the first fragment, and
     * every build returns a new subcomponent.
     */
    private final class GiftCodeExchangeFragmentBuilder extends OttGiftCodeExchangeFragmentModule.OttGiftCodeExchangeFragmentSubcomponent.Builder {
      private OttGiftCodeExchangeFragment fragment;

      @Override
      public OttGiftCodeExchangeFragmentModule.OttGiftCodeExchangeFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(OttGiftCodeExchangeFragment.class.getCanonicalName()
              + " must be set");
        }
        return new OttGiftCodeExchangeSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(OttGiftCodeExchangeFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Screen settings fragment subcomponent: only the five main-style members, with nothing
     * type-specific added.
     */
    private final class TabsTraditionSettingScreenSubcomponentImpl implements TabsTraditionSettingScreenFragmentModule.TabsTraditionSettingScreenFragmentSubcomponent {
      private TabsTraditionSettingScreenSubcomponentImpl(TabsTraditionSettingScreenBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionSettingScreenFragment instance) {
        injectTabsTraditionSettingScreenFragment(instance);
      }

      /**
       * Same sequence as the other main-style fragments: factory, application, lazy video player,
       * navigator, then fragment helper.
       */
      private TabsTraditionSettingScreenFragment injectTabsTraditionSettingScreenFragment(TabsTraditionSettingScreenFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Builder for the screen settings fragment, following the seed-then-build contract.
     */
    private final class TabsTraditionSettingScreenBuilder extends TabsTraditionSettingScreenFragmentModule.TabsTraditionSettingScreenFragmentSubcomponent.Builder {
      private TabsTraditionSettingScreenFragment fragment;

      @Override
      public TabsTraditionSettingScreenFragmentModule.TabsTraditionSettingScreenFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionSettingScreenFragment.class.getCanonicalName()
              + " must be set");
        }
        return new TabsTraditionSettingScreenSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionSettingScreenFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Wi-Fi settings fragment subcomponent, injected with exactly the five main-style members like
     * the screen settings fragment.
     */
    private final class TabsTraditionWifiSubcomponentImpl implements TabsTraditionWifiFragmentModule.TabsTraditionWifiFragmentSubcomponent {
      private TabsTraditionWifiSubcomponentImpl(TabsTraditionWifiBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionWifiFragment instance) {
        injectTabsTraditionWifiFragment(instance);
      }

      private TabsTraditionWifiFragment injectTabsTraditionWifiFragment(TabsTraditionWifiFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        // The player arrives as a Lazy here too, so opening this settings page does not by itself
        // create a video player.
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        return instance;
      }
    }

    /**
     * Builder for the Wi-Fi fragment. A null seed throws before the field is touched.
     */
    private final class TabsTraditionWifiBuilder extends TabsTraditionWifiFragmentModule.TabsTraditionWifiFragmentSubcomponent.Builder {
      private TabsTraditionWifiFragment fragment;

      @Override
      public TabsTraditionWifiFragmentModule.TabsTraditionWifiFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionWifiFragment.class.getCanonicalName() + " must be set");
        }
        return new TabsTraditionWifiSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionWifiFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Ethernet settings fragment subcomponent: the main-style members plus network and system
     * managers.
     */
    private final class TabsTraditionEthernetSubcomponentImpl implements TabsTraditionEthernetFragmentModule.TabsTraditionEthernetFragmentSubcomponent {
      private TabsTraditionEthernetSubcomponentImpl(TabsTraditionEthernetBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionEthernetFragment instance) {
        injectTabsTraditionEthernetFragment(instance);
      }

      private TabsTraditionEthernetFragment injectTabsTraditionEthernetFragment(TabsTraditionEthernetFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        // Both managers are set through OttEthernetFragmentInjector, whose helpers accept this
        // fragment type. Each provider result is cast to its declared manager type before being
        // passed.
        OttEthernetFragmentInjector.injectNetworkManager(instance,
            (NetworkManager) networkManagerProvider.get());
        OttEthernetFragmentInjector.injectSystemManager(instance,
            (SystemManager) systemManagerProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the ethernet fragment, with the same seed-then-build rule.
     */
    private final class TabsTraditionEthernetBuilder extends TabsTraditionEthernetFragmentModule.TabsTraditionEthernetFragmentSubcomponent.Builder {
      private TabsTraditionEthernetFragment fragment;

      @Override
      public TabsTraditionEthernetFragmentModule.TabsTraditionEthernetFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionEthernetFragment.class.getCanonicalName()
              + " must be set");
        }
        return new TabsTraditionEthernetSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionEthernetFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Rank fragment subcomponent: the main-style members, then a playlist manager and a rank
     * repository.
     */
    private final class TabsTraditionRankSubcomponentImpl implements TabsTraditionRankFragmentModule.TabsTraditionRankFragmentSubcomponent {
      private TabsTraditionRankSubcomponentImpl(TabsTraditionRankBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionRankFragment instance) {
        injectTabsTraditionRankFragment(instance);
      }

      private TabsTraditionRankFragment injectTabsTraditionRankFragment(TabsTraditionRankFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        // The playlist manager is set by the rank base injector. The rank repository follows
        // through OttRankFragmentInjector, cast from the provider's result.
        BaseRankFragmentInjector.injectPlayListManager(instance,
            playListManagerProvider.get());
        OttRankFragmentInjector.injectRankRepository(instance, (RankRepository) rankRepositoryProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the rank fragment. Building before seeding throws IllegalStateException with the
     * class name in the message.
     */
    private final class TabsTraditionRankBuilder extends TabsTraditionRankFragmentModule.TabsTraditionRankFragmentSubcomponent.Builder {
      private TabsTraditionRankFragment fragment;

      @Override
      public TabsTraditionRankFragmentModule.TabsTraditionRankFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionRankFragment.class.getCanonicalName() + " must be set");
        }
        return new TabsTraditionRankSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionRankFragment instance) {
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Playlist fragment subcomponent: the main-style members plus the playlist manager.
     */
    private final class TabsTraditionPlayListSubcomponentImpl implements TabsTraditionPlayListFragmentModule.TabsTraditionPlayListFragmentSubcomponent {
      private TabsTraditionPlayListSubcomponentImpl(TabsTraditionPlayListBuilder builder) {
      }

      @Override
      public void inject(TabsTraditionPlayListFragment instance) {
        injectTabsTraditionPlayListFragment(instance);
      }

      private TabsTraditionPlayListFragment injectTabsTraditionPlayListFragment(TabsTraditionPlayListFragment instance) {
        BaseMainFragmentInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        BaseMainFragmentInjector.injectApplication(instance, application);
        BaseMainFragmentInjector.injectVideoPlayer(instance, DoubleCheck.lazy(videoPlayerProvider2));
        BaseMainFragmentInjector.injectNavigator(instance, baseNavigator.get());
        BaseMainFragmentInjector.injectFragmentHelper(instance, baseFragmentHelper.get());
        // The playlist manager is read from the same provider the rank fragment uses, but here it
        // is set through the playlist base injector.
        BasePlayListFragmentInjector.injectPlayListManager(instance,
            playListManagerProvider.get());
        return instance;
      }
    }

    /**
     * Builder for the playlist fragment. A non-null seed is required before build, and repeated
     * builds give separate subcomponents.
     */
    private final class TabsTraditionPlayListBuilder extends TabsTraditionPlayListFragmentModule.TabsTraditionPlayListFragmentSubcomponent.Builder {
      private TabsTraditionPlayListFragment fragment;

      @Override
      public TabsTraditionPlayListFragmentModule.TabsTraditionPlayListFragmentSubcomponent build() {
        if (fragment == null) {
          throw new IllegalStateException(TabsTraditionPlayListFragment.class.getCanonicalName()
              + " must be set");
        }
        return new TabsTraditionPlayListSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TabsTraditionPlayListFragment instance) {
        // The last successful seed wins. Passing null throws NullPointerException and keeps the
        // previous fragment.
        this.fragment = Preconditions.checkNotNull(instance);
      }
    }
  }
}
