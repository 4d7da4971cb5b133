/*
 * Fills the dependency fields of MlsService and of a set of fragments with objects taken from
 * Provider fields held by AppComponentImpl. For each fragment type there is a builder and an
 * injector. A caller must first pass the fragment to seedInstance, then call build, which fails if
 * no fragment was given, and then call inject on the result. inject copies values into the
 * fragment through static MembersInjector setters. The builders and injectors are inner classes,
 * so they read the component's shared Application reference and providers through their enclosing
 * instances rather than holding copies of their own.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import com.belbevio.muse.desktop.common.di.module.AboutFragmentModule;
import com.belbevio.muse.desktop.common.di.module.ActivityInjectorModule;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.AppStoreFragmentModule;
import com.belbevio.muse.desktop.common.di.module.DownloadFragmentModule;
import com.belbevio.muse.desktop.common.di.module.FragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule;
import com.belbevio.muse.desktop.common.di.module.MlsServiceModule;
import com.belbevio.muse.desktop.common.di.module.NestedFragmentInjectorModule;
import com.belbevio.muse.desktop.common.di.module.OttActivateSerialNoFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttNetworkTestFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingScreenFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttUdiskAddSongFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttUserMvFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SettingsFragmentModule;
import com.belbevio.muse.desktop.common.di.module.SongListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionAppStoreFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionSettingScreenFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionWifiFragmentModule;
import com.belbevio.muse.desktop.ui.base.BaseFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.base.SimpleFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.serialno.OttActivateSerialNoFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.usermv.OttUserMvFragment;
import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.ethernet.TraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.wifi.TraditionWifiFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.screen.TraditionSettingScreenFragment;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.localserver.MlsServiceMembersInjector;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.feature.ad.AdRepository;
import com.belbevio.muse.desktop.support.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.support.BridgeHelper;
import com.belbevio.muse.desktop.support.ConfigModule;
import com.belbevio.muse.desktop.viewmodel.TemplateHelper;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component that owns the shared providers; the nested subcomponent classes are non-static,
 * so each belongs to one AppComponentImpl and reads these fields through it.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Passed as a plain reference, not through a Provider, so every fragment injected by the six
     * base-fragment injectors below receives this same Application object.
     */
    private Application application;

    /**
     * Despite its name, this supplies the BackKeyHandler; the simple-fragment injectors and the
     * U-disk injector request it with get() at injection time.
     */
    private Provider<BackKeyHandler> authRepository;
    /**
     * Supplies the ErrorMessageResolver; only the U-disk add-song injector reads it in this class.
     */
    private Provider<ErrorMessageResolver> networkClient;

    private TemplateHelper appConfig;
    private ConfigModule configModule;

    private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.AgeTestActivityBuilder> ageTestBuilderProvider;
    private Provider<ActivityInjectorModule.ActivitySubcomponent.Builder> activityInjectorBuilderProvider;

    private Provider<PlaybackController> playbackControllerProvider;

    /**
     * Never read with get() here; each injection wraps it in its own DoubleCheck.lazy, so a
     * fragment resolves its VideoController only when it first asks for it.
     */
    private Provider<VideoController> videoPlayerProvider2;

    private BridgeHelper bridgeHelper;

    /**
     * Supplies the AgreementNavigator handed to the base-fragment injectors and to the U-disk
     * add-song injector.
     */
    private Provider<AgreementNavigator> baseFragmentHelper;
    private Provider<PageNavigator> baseNavigator;
    /**
     * Read by every injector in this class that fills fragments, always as its first step, so the
     * view-model factory is in place before any other field is set.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    /**
     * Supplies the PlayerSelector; only the two ethernet injectors read it.
     */
    private Provider<PlayerSelector> contentProvider;

    private Provider<OrderMediaDao> databaseProvider2;
    private Provider<AdRepository> adProvider;

    /**
     * Injects MlsService. It has no builder of its own here, and the builder passed to the
     * constructor is not stored, so the service instance reaches it only through inject.
     */
    private final class MlsServiceInjector implements MlsServiceModule.MlsServiceSubcomponent {
        private MlsServiceInjector(MlsServiceBuilder builder) { }

        @Override
        public void inject(MlsService service) {
            // The injectFields result is discarded; callers only need the fields of the service
            // they passed in to be filled.
            injectFields(service);
        }

        /**
         * Both dependencies are wrapped with DoubleCheck.lazy instead of resolved with get(), so
         * creating them is put off until the service first uses each one, and later uses return
         * the same cached object.
         */
        private MlsService injectFields(MlsService service) {
            MlsServiceMembersInjector.injectLocalServerFeature(service,
                    DoubleCheck.lazy(localServerFeatureProvider));
            MlsServiceMembersInjector.injectLocalServerDependency(service,
                    DoubleCheck.lazy(localServerDependencyProvider));
            // Returns the same instance it was given, which lets a caller chain calls if needed;
            // inject ignores the result.
            return service;
        }
    }

    /**
     * Activity-level subcomponent that owns the fragment builders and injectors below; as an inner
     * class of AppComponentImpl, its nested classes reach the component's providers through it.
     */
    private final class ActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestActivitySubcomponent {
        /**
         * Providers of builders for fragment subcomponents at the activity level; none of the code
         * in this class reads them.
         */
        private Provider<OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent.Builder> serialNoFragmentBuilderProvider;
        private Provider<AboutFragmentModule.AboutFragmentSubcomponent.Builder> aboutFragmentBuilder;
        private Provider<DownloadFragmentModule.DownloadFragmentSubcomponent.Builder> downloadFragmentBuilder;
        private Provider<SettingsFragmentModule.SettingsFragmentSubcomponent.Builder> settingsSubcomponentBuilder;
        private Provider<FragmentInjectorModule.FragmentSubcomponent.Builder> fragmentInjectorBuilderProvider;
        private Provider<NestedFragmentInjectorModule.NestedFragmentSubcomponent.Builder> nestedFragmentBuilderProvider;
        private Provider<SongListFragmentModule.SongListFragmentSubcomponent.Builder> songListBuilderProvider;

        /**
         * Builder for the home pager fragment subcomponent. It holds the seeded fragment so build
         * can check that one was supplied before creating HomePagerFragmentComponent.
         */
        private final class HomePagerFragmentBuilder
                extends KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent.Builder {
            private KtvTraditionHomePagerFragment ktvHomeFragment;

            /**
             * Order rule for every builder here: seedInstance must come before build. If
             * seedInstance was never called, the field is still null and build throws
             * IllegalStateException, whose message is the fragment's canonical class name followed
             * by " must be set".
             */
            @Override
            public KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent build() {
                if (ktvHomeFragment == null) {
                    throw new IllegalStateException(KtvTraditionHomePagerFragment.class.getCanonicalName() + " must be set");
                }
                // Passes the builder itself on, so the new component can read the seeded fragment
                // from it.
                return new HomePagerFragmentComponent(this);
            }

            /**
             * Preconditions.checkNotNull throws NullPointerException on a null fragment, so the
             * field is only ever unset or non-null. The null check in build therefore only catches
             * a missing call, not a null argument.
             */
            @Override
            public void seedInstance(KtvTraditionHomePagerFragment fragment) {
                this.ktvHomeFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Builder for the Ott setting-screen subcomponent. It follows the same seed-then-build
         * contract as the home pager builder and hands itself to SettingScreenFragmentComponent.
         */
        private final class SettingScreenBuilder
                extends OttSettingScreenFragmentModule.OttSettingScreenFragmentSubcomponent.Builder {
            private OttSettingScreenFragment fragment;

            @Override
            public OttSettingScreenFragmentModule.OttSettingScreenFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttSettingScreenFragment.class.getCanonicalName() + " must be set");
                }
                return new SettingScreenFragmentComponent(this);
            }

            @Override
            public void seedInstance(OttSettingScreenFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Builder for the Ott app-store subcomponent; build fails with IllegalStateException until
         * an AppStoreFragment has been seeded.
         */
        private final class AppStoreBuilder extends AppStoreFragmentModule.AppStoreFragmentSubcomponent.Builder {
            private AppStoreFragment fragment;

            @Override
            public AppStoreFragmentModule.AppStoreFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
                }
                return new AppStoreFragmentComponent(this);
            }

            @Override
            public void seedInstance(AppStoreFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills an OttUdiskAddSongFragment. The builder passed to the constructor is not kept; the
         * fragment arrives through inject instead.
         */
        private final class UdiskAddSongInjector
                implements OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent {
            private UdiskAddSongInjector(UdiskAddSongFragmentBuilder builder) {

            }

            @Override
            public void inject(OttUdiskAddSongFragment fragment) {
                injectUdiskAddSong(fragment);
            }

            /**
             * The SimpleFragmentMembersInjector setters run first, then the
             * OttUdiskAddSongFragmentMembersInjector ones. All values come from get() calls made
             * now, not from lazy wrappers.
             */
            private OttUdiskAddSongFragment injectUdiskAddSong(OttUdiskAddSongFragment fragment) {
                SimpleFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                // This is the first of two separate authRepository.get() calls in this method.
                // Whether the two BackKeyHandler fields end up holding one object or two depends
                // on how that provider is scoped.
                SimpleFragmentMembersInjector.injectBackKeyHandler(fragment, authRepository.get());
                OttUdiskAddSongFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                // Resolved eagerly, so creating the PlaybackController happens while this fragment
                // is being injected, not when it is first used.
                OttUdiskAddSongFragmentMembersInjector.injectPlaybackController(fragment, playbackControllerProvider.get());
                OttUdiskAddSongFragmentMembersInjector.injectErrorMessageResolver(fragment, networkClient.get());
                // Second request to authRepository, this time for the field the
                // OttUdiskAddSongFragmentMembersInjector sets; see the note on the first call
                // above.
                OttUdiskAddSongFragmentMembersInjector.injectBackKeyHandler(fragment, authRepository.get());
                return fragment;
            }
        }

        /**
         * Builder for the U-disk add-song subcomponent. Once seeded, build returns a new
         * UdiskAddSongInjector each time it is called.
         */
        private final class UdiskAddSongFragmentBuilder
                extends OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent.Builder {
            private OttUdiskAddSongFragment fragment;

            @Override
            public OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttUdiskAddSongFragment.class.getCanonicalName() + " must be set");
                }
                return new UdiskAddSongInjector(this);
            }

            @Override
            public void seedInstance(OttUdiskAddSongFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills an OttEthernetFragment with the five base-fragment fields and then two
         * ethernet-specific ones.
         */
        private final class EthernetInjector implements OttEthernetFragmentModule.OttEthernetFragmentSubcomponent {
            private EthernetInjector(EthernetFragmentBuilder builder) {

            }

            @Override
            public void inject(OttEthernetFragment fragment) {
                injectEthernet(fragment);
            }

            /**
             * Worked order: view-model factory, application, lazy video controller, page
             * navigator, agreement navigator, then the player selector and system manager.
             * Base-type setters all run before the ethernet-specific ones.
             */
            private OttEthernetFragment injectEthernet(OttEthernetFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                // A new DoubleCheck.lazy wrapper is made for each injection, so two fragments
                // injected one after the other each cache their own first result from
                // videoPlayerProvider2.
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                // Eager get(): the PlayerSelector is resolved during injection.
                OttEthernetFragmentMembersInjector.injectPlayerSelector(fragment, contentProvider.get());
                OttEthernetFragmentMembersInjector.injectSystemManager(fragment, systemProvider.get());
                return fragment;
            }
        }

        /**
         * Builder for the Ott ethernet subcomponent; build throws IllegalStateException if
         * seedInstance was skipped and otherwise returns a new EthernetInjector.
         */
        private final class EthernetFragmentBuilder
                extends OttEthernetFragmentModule.OttEthernetFragmentSubcomponent.Builder {
            private OttEthernetFragment fragment;

            @Override
            public OttEthernetFragmentModule.OttEthernetFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttEthernetFragment.class.getCanonicalName() + " must be set");
                }
                return new EthernetInjector(this);
            }

            @Override
            public void seedInstance(OttEthernetFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills a TraditionEthernetFragment with the same seven values, in the same order, as the
         * Ott ethernet injector.
         */
        private final class TraditionEthernetInjector
                implements TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent {
            private TraditionEthernetInjector(TraditionEthernetFragmentBuilder builder) {

            }

            @Override
            public void inject(TraditionEthernetFragment fragment) {
                injectTraditionEthernet(fragment);
            }

            /**
             * The ethernet-specific step uses OttEthernetFragmentMembersInjector, whose setters
             * accept this fragment type. So a change to those setters affects both ethernet
             * screens.
             */
            private TraditionEthernetFragment injectTraditionEthernet(TraditionEthernetFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                // The same player selector source as the Ott ethernet screen, resolved with get()
                // at injection time.
                OttEthernetFragmentMembersInjector.injectPlayerSelector(fragment, contentProvider.get());
                OttEthernetFragmentMembersInjector.injectSystemManager(fragment, systemProvider.get());
                return fragment;
            }
        }

        /**
         * Builder for the tradition ethernet subcomponent; seed it with a non-null fragment before
         * calling build.
         */
        private final class TraditionEthernetFragmentBuilder
                extends TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent.Builder {
            private TraditionEthernetFragment fragment;

            @Override
            public TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionEthernetFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionEthernetInjector(this);
            }

            @Override
            public void seedInstance(TraditionEthernetFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills a TraditionWifiFragment with only the five base-fragment values; it gets no
         * screen-specific fields.
         */
        private final class TraditionWifiInjector
                implements TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent {
            private TraditionWifiInjector(TraditionWifiFragmentBuilder builder) {

            }

            @Override
            public void inject(TraditionWifiFragment fragment) {
                injectTraditionWifi(fragment);
            }

            /**
             * The application reference is passed directly, while the video controller stays lazy;
             * the other three values are resolved now.
             */
            private TraditionWifiFragment injectTraditionWifi(TraditionWifiFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                return fragment;
            }
        }

        /**
         * Builder for the tradition Wi-Fi subcomponent, following the same seed-then-build
         * contract as the other builders.
         */
        private final class TraditionWifiFragmentBuilder
                extends TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent.Builder {
            private TraditionWifiFragment fragment;

            @Override
            public TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionWifiFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionWifiInjector(this);
            }

            @Override
            public void seedInstance(TraditionWifiFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills an OttUserMvFragment with only the two simple-fragment values: the view-model
         * factory and the BackKeyHandler.
         */
        private final class UserMvInjector implements OttUserMvFragmentModule.OttUserMvFragmentSubcomponent {
            private UserMvInjector(UserMvFragmentBuilder builder) {

            }

            @Override
            public void inject(OttUserMvFragment fragment) {
                injectUserMv(fragment);
            }

            /**
             * Both values are resolved with get() during injection; nothing here is lazy.
             */
            private OttUserMvFragment injectUserMv(OttUserMvFragment fragment) {
                SimpleFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                SimpleFragmentMembersInjector.injectBackKeyHandler(fragment, authRepository.get());
                return fragment;
            }
        }

        /**
         * Builder for the Ott user MV subcomponent; a missing seedInstance call makes build throw
         * IllegalStateException.
         */
        private final class UserMvFragmentBuilder extends OttUserMvFragmentModule.OttUserMvFragmentSubcomponent.Builder {
            private OttUserMvFragment fragment;

            @Override
            public OttUserMvFragmentModule.OttUserMvFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttUserMvFragment.class.getCanonicalName() + " must be set");
                }
                return new UserMvInjector(this);
            }

            @Override
            public void seedInstance(OttUserMvFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills an OttActivateSerialNoFragment with the five base-fragment values only.
         */
        private final class SerialNoInjector
                implements OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent {
            private SerialNoInjector(SerialNoFragmentBuilder builder) {

            }

            @Override
            public void inject(OttActivateSerialNoFragment fragment) {
                injectSerialNo(fragment);
            }

            /**
             * Same order as the other base-fragment injectors: the factory first, the agreement
             * navigator last.
             */
            private OttActivateSerialNoFragment injectSerialNo(OttActivateSerialNoFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                return fragment;
            }
        }

        /**
         * Builder for the serial-number activation subcomponent; build returns a new
         * SerialNoInjector for each call once a fragment is seeded.
         */
        private final class SerialNoFragmentBuilder
                extends OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent.Builder {
            private OttActivateSerialNoFragment fragment;

            @Override
            public OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttActivateSerialNoFragment.class.getCanonicalName() + " must be set");
                }
                return new SerialNoInjector(this);
            }

            @Override
            public void seedInstance(OttActivateSerialNoFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills an OttNetworkTestFragment with the same two simple-fragment values as the user MV
         * injector.
         */
        private final class NetworkTestInjector
                implements OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent {
            private NetworkTestInjector(NetworkTestFragmentBuilder builder) {

            }

            @Override
            public void inject(OttNetworkTestFragment fragment) {
                injectNetworkTest(fragment);
            }

            /**
             * Resolves the view-model factory and the BackKeyHandler with get() during injection.
             */
            private OttNetworkTestFragment injectNetworkTest(OttNetworkTestFragment fragment) {
                SimpleFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                SimpleFragmentMembersInjector.injectBackKeyHandler(fragment, authRepository.get());
                return fragment;
            }
        }

        /**
         * Builder for the network-test subcomponent; passing null to seedInstance throws
         * NullPointerException before any state changes.
         */
        private final class NetworkTestFragmentBuilder
                extends OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent.Builder {
            private OttNetworkTestFragment fragment;

            @Override
            public OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(OttNetworkTestFragment.class.getCanonicalName() + " must be set");
                }
                return new NetworkTestInjector(this);
            }

            @Override
            public void seedInstance(OttNetworkTestFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills a TraditionAppStoreFragment with the five base-fragment values, then three
         * app-store values set through AppStoreFragmentMembersInjector.
         */
        private final class TraditionAppStoreInjector
                implements TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent {
            private TraditionAppStoreInjector(TraditionAppStoreFragmentBuilder builder) {

            }

            @Override
            public void inject(TraditionAppStoreFragment fragment) {
                injectTraditionAppStore(fragment);
            }

            /**
             * Eight setters run in a fixed order: the five base-type fields, then the system
             * manager, the video player and the app data manager.
             */
            private TraditionAppStoreFragment injectTraditionAppStore(TraditionAppStoreFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                AppStoreFragmentMembersInjector.injectSystemManager(fragment, systemProvider.get());
                // Unlike the lazy VideoController given to the base fields, this video player
                // comes from videoPlayerProvider with an eager get(), so it is resolved during
                // injection.
                AppStoreFragmentMembersInjector.injectVideoPlayer(fragment, videoPlayerProvider.get());
                AppStoreFragmentMembersInjector.injectAppDataManager(fragment, appDataProvider.get());
                return fragment;
            }
        }

        /**
         * Builder for the tradition app-store subcomponent; seedInstance must be given a non-null
         * fragment before build.
         */
        private final class TraditionAppStoreFragmentBuilder
                extends TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent.Builder {
            private TraditionAppStoreFragment fragment;

            @Override
            public TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionAppStoreFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionAppStoreInjector(this);
            }

            @Override
            public void seedInstance(TraditionAppStoreFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Fills a TraditionSettingScreenFragment with the five base-fragment values only.
         */
        private final class TraditionSettingScreenInjector
                implements TraditionSettingScreenFragmentModule.TraditionSettingScreenFragmentSubcomponent {
            private TraditionSettingScreenInjector(TraditionSettingScreenFragmentBuilder builder) {

            }

            @Override
            public void inject(TraditionSettingScreenFragment fragment) {
                injectTraditionSettingScreen(fragment);
            }

            /**
             * Takes the same five steps as the tradition Wi-Fi injector; only the video controller
             * is deferred until first use.
             */
            private TraditionSettingScreenFragment injectTraditionSettingScreen(TraditionSettingScreenFragment fragment) {
                BaseFragmentMembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentMembersInjector.injectApplication(fragment, application);
                BaseFragmentMembersInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentMembersInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentMembersInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                return fragment;
            }
        }

        /**
         * Builder for the tradition setting-screen subcomponent; build checks that a fragment was
         * seeded and then returns a new TraditionSettingScreenInjector.
         */
        private final class TraditionSettingScreenFragmentBuilder
                extends TraditionSettingScreenFragmentModule.TraditionSettingScreenFragmentSubcomponent.Builder {
            private TraditionSettingScreenFragment fragment;

            @Override
            public TraditionSettingScreenFragmentModule.TraditionSettingScreenFragmentSubcomponent build() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionSettingScreenFragment.class.getCanonicalName()
                            + " must be set");
                }
                return new TraditionSettingScreenInjector(this);
            }

            /**
             * Rejects null at once through checkNotNull; calling it again replaces the fragment
             * stored earlier.
             */
            @Override
            public void seedInstance(TraditionSettingScreenFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }
    }
}
