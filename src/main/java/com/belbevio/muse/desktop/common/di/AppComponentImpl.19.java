/*
 * Wires shared application objects into Android fragments, one service and one activity by handing
 * each target the values its injection needs. For each fragment type, a builder takes the fragment
 * through seedInstance(...), and build() returns an injector whose inject(...) pulls values from
 * the enclosing component's provider fields and passes them to static members-injector methods.
 * Fragments on the BaseFragmentInjector path and those on the TraditionFragmentInjector path get
 * different base members before their own extras. The provider fields are shared by every inner
 * injector through AppComponentImpl.this and are read at each inject call, so they must hold
 * providers before the first injection.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.AudioConfigFragmentModule;
import com.belbevio.muse.desktop.common.di.module.FragmentSubcomponentModule;
import com.belbevio.muse.desktop.common.di.module.MlsServiceModule;
import com.belbevio.muse.desktop.common.di.module.OttActivateSerialNoFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttDetailFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttNetworkTestFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttPlaylistFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttRankFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttSettingPubPlayFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttSingerListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttSongListRecommendFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttUdiskAddSongFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttUserMvFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionAppStoreFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionHomeFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionSearchFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionSingerListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionWifiFragmentModule;
import com.belbevio.muse.desktop.core.AppRepository;
import com.belbevio.muse.desktop.db.repository.DatabaseRepository;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.device.DeviceManager;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.helper.BaseFragmentHelper;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.OttAppStoreFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.serialno.OttActivateSerialNoFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragmentMembersInjector;
import com.belbevio.muse.desktop.ui.ott.usermv.OttUserMvFragment;
import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.ethernet.TraditionEthernetFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.network.wifi.TraditionWifiFragment;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.viewmodel.PlayerViewModel;
import com.belbevio.muse.desktop.viewmodel.SearchViewModel;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.muse.desktop.viewmodel.SongListViewModel;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.localserver.MlsServiceMembersInjector;
import javax.inject.Provider;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Owns the provider fields; the inner injector and builder classes are non-static so they can
 * reach these fields without copying them.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Read by get() only in the udisk fragment injector, so the controller is resolved fresh from
     * the provider at each injection.
     */
    private Provider<PlaybackController> playbackControllerProvider;

    /**
     * Despite its name, this supplies the ErrorMessageResolver passed to
     * OttUdiskAddSongFragmentMembersInjector.injectErrorMessageResolver.
     */
    private Provider<ErrorMessageResolver> networkClient;

    /**
     * Supplies the BackKeyHandler for every fragment injected through TraditionFragmentInjector,
     * resolved with get() at each injection.
     */
    private Provider<BackKeyHandler> authRepository;

    /**
     * Read by get() both for the BaseFragmentInjector helper slot and for the udisk fragment's own
     * helper member.
     */
    private Provider<BaseFragmentHelper> baseFragmentHelper;

    /**
     * Supplies the PageNavigator for the BaseFragmentInjector path and for the pub-play fragment's
     * own navigator member.
     */
    private Provider<PageNavigator> baseNavigator;

    /**
     * Held as a plain object rather than a provider, so injectApplication receives this same
     * reference on every call with no get() step.
     */
    private Application application;

    private Provider<DeviceManager> deviceManagerProvider;

    private Provider<FragmentSubcomponentModule.FragmentSubcomponent.Builder> fragmentSubcomponentBuilderProvider;

    /**
     * Every fragment injector in this component reads this provider first, before any other member
     * is set.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Read by get() for the pub-play and song-list-recommend fragments, each through its own
     * members-injector class.
     */
    private Provider<ListFeature> listFeatureProvider;

    private Provider<AppRepository> appRepositoryProvider;

    private HomeViewModel homeViewModel;

    private PlayerViewModel playerViewModel;

    private SearchViewModel searchViewModel;

    private SettingViewModel settingViewModel;

    /**
     * Despite its name, this provider supplies the SongListViewModel given to the pub-play
     * fragment.
     */
    private Provider<SongListViewModel> deviceInfo;

    private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestBuilderProvider2;

    private Provider<DatabaseRepository> databaseRepositoryProvider;

    // Injector of the MlsService
    private final class MlsServiceInjector implements MlsServiceModule.MlsServiceSubcomponent {

        /**
         * The builder argument is accepted but not stored, so this injector keeps no state beyond
         * its link to the outer component.
         */
        private MlsServiceInjector(MlsServiceSubcomponentBuilder builder) {
        }

        /**
         * inject(...) runs the field injection and discards the returned instance.
         */
        @Override
        public void inject(MlsService mlsService) {
            injectFields(mlsService);
        }

        /**
         * Returns the same instance it receives, so inject(...) can ignore the result while the
         * method still reads as a pipeline.
         */
        private MlsService injectFields(MlsService instance) {

            // Both MlsService members go through DoubleCheck.lazy with the provider itself rather than a
            // get() result. Keep that shape when adding a member beside them.
            MlsServiceMembersInjector.injectMlsFeature(instance, DoubleCheck.lazy(AppComponentImpl.this.mlsFeatureProvider));

            // Each DoubleCheck.lazy call wraps the provider in a new Lazy, so the client is not
            // produced until the service first asks for it, and that first value is then cached
            // for this service instance only.
            MlsServiceMembersInjector.injectMlsClient(instance, DoubleCheck.lazy(AppComponentImpl.this.mProvider));

            return instance;
        }
    }

    /**
     * Groups the fragment injectors and builders; the builder-provider fields below are per
     * instance of this subcomponent, while all injected values come from the outer component.
     */
    private final class FragmentSubcomponentImpl implements FragmentSubcomponentModule.FragmentSubcomponent {

        /**
         * Builder providers for fragment subcomponents whose injectors are not defined in this
         * class.
         */
        private Provider<TraditionHomeFragmentModule.TraditionHomeFragmentSubcomponent.Builder> traditionHomeBuilderProvider;

        private Provider<TraditionSearchFragmentModule.TraditionSearchFragmentSubcomponent.Builder> traditionSearchBuilderProvider;

        private Provider<OttDetailFragmentModule.OttDetailFragmentSubcomponent.Builder> ottDetailBuilderProvider;

        private Provider<TraditionSingerListFragmentModule.TraditionSingerListFragmentSubcomponent.Builder> singerListBuilderProvider;

        private Provider<OttSingerListFragmentModule.OttSingerListFragmentSubcomponent.Builder> singerListBuilderProvider2;

        private Provider<OttSettingFragmentModule.OttSettingFragmentSubcomponent.Builder> ottSettingBuilderProvider;

        private Provider<OttRankFragmentModule.OttRankFragmentSubcomponent.Builder> ottRankBuilderProvider;

        private Provider<OttPlaylistFragmentModule.OttPlaylistFragmentSubcomponent.Builder> ottPlaylistBuilderProvider;


        private final class AudioConfigFragmentInjector
                implements AudioConfigFragmentModule.AudioConfigFragmentSubcomponent {
            /**
             * Runs the injection and drops the returned fragment, since the caller already holds
             * it.
             */
            @Override
            public void inject(AudioConfigFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * Sets the two TraditionFragmentInjector base members first, then the two
             * AudioConfigFragment members, each resolved with get() at this moment.
             */
            private AudioConfigFragment injectFragment(AudioConfigFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                // Resolved eagerly through get(), so the audio settings object must be obtainable
                // when the fragment is injected, not later.
                AudioConfigFragmentMembersInjector.injectAudioSettings(instance, AppComponentImpl.this.audioSettingsProvider.get());

                // Here the presentation manager is passed as a resolved value; fragments on the
                // BaseFragmentInjector path receive a Lazy wrapper of the same provider instead.
                AudioConfigFragmentMembersInjector.injectPresentationManager(instance, AppComponentImpl.this.videoPlayerProvider2.get());

                return instance;
            }

            /**
             * The builder is only the proof that a fragment was seeded; nothing is read from it.
             */
            private AudioConfigFragmentInjector(AudioConfigFragmentSubcomponentBuilder builder) {
            }
        }

        private final class OttSettingPubPlayFragmentInjector
                implements OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent {
            private OttSettingPubPlayFragmentInjector(OttSettingPubPlayFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttSettingPubPlayFragment instance) {
                injectFragment(instance);
            }

            /**
             * Two base members via TraditionFragmentInjector, then list feature, song-list view
             * model and page navigator through the pub-play members injector, all resolved with
             * get().
             */
            private OttSettingPubPlayFragment injectFragment(OttSettingPubPlayFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                OttSettingPubPlayFragmentMembersInjector.injectListFeature(instance, AppComponentImpl.this.listFeatureProvider.get());

                // The view model comes straight from the provider here, not through the
                // ViewModelFactory injected two steps earlier.
                OttSettingPubPlayFragmentMembersInjector.injectSongListViewModel(instance, AppComponentImpl.this.deviceInfo.get());

                OttSettingPubPlayFragmentMembersInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                return instance;
            }
        }

        /**
         * Each fragment builder follows the same shape: seedInstance(...) stores the target, and build() or
         * build() checks it and creates the injector.
         */
        private final class OttSettingPubPlayFragmentSubcomponentBuilder
                extends OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent.Builder {
            /**
             * Null until seedInstance(...) runs; only buildInjector() reads it.
             */
            private OttSettingPubPlayFragment fragment;

            /**
             * build() only forwards to buildInjector(), so both entry points share the same missing-fragment
             * check.
             */
            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttSettingPubPlayFragmentModule.OttSettingPubPlayFragmentSubcomponent buildInjector() {
                // build() stops with an IllegalStateException naming the fragment class if seedInstance(...)
                // was never called. The injector constructor ignores the builder, so the fragment
                // is only checked here and never carried into the injector.
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttSettingPubPlayFragment.class.getCanonicalName()
                                    + " must be set");
                }
                // The fragment held in this builder is not passed on; the injector later receives
                // the fragment again as the inject(...) argument.
                return new OttSettingPubPlayFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttSettingPubPlayFragment fragment) {
                // Preconditions.checkNotNull throws NullPointerException on a null argument, so
                // seedInstance(null) fails at once and leaves the field unchanged.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the song-list-recommend fragment; same shape as the pub-play injector with
         * one extra member.
         */
        private final class OttSongListRecommendFragmentInjector
                implements OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent {
            private OttSongListRecommendFragmentInjector(OttSongListRecommendFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttSongListRecommendFragment instance) {
                injectFragment(instance);
            }

            /**
             * Sets the two TraditionFragmentInjector base members and then the list feature, so
             * the fragment ends with exactly three injected values.
             */
            private OttSongListRecommendFragment injectFragment(
                    OttSongListRecommendFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                OttSongListRecommendFragmentMembersInjector.injectListFeature(instance, AppComponentImpl.this.listFeatureProvider.get());

                return instance;
            }
        }

        /**
         * Same seed-then-build rule as the pub-play builder: build() fails with
         * IllegalStateException when seedInstance(...) was never called.
         */
        private final class OttSongListRecommendFragmentSubcomponentBuilder
                extends OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent.Builder {

            private OttSongListRecommendFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttSongListRecommendFragmentModule.OttSongListRecommendFragmentSubcomponent buildInjector() {
                // With no seeded fragment the message is the canonical class name plus " must be
                // set", for example
                // "com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment
                // must be set".
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttSongListRecommendFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new OttSongListRecommendFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttSongListRecommendFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the udisk add-song fragment, the only one here that receives the playback
         * controller and error message resolver.
         */
        private final class OttUdiskAddSongFragmentInjector
                implements OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent {
            private OttUdiskAddSongFragmentInjector(OttUdiskAddSongFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttUdiskAddSongFragment instance) {
                injectFragment(instance);
            }

            /**
             * Base members go through TraditionFragmentInjector, then four udisk members through
             * OttUdiskAddSongFragmentMembersInjector, each value taken with get() in the order
             * written.
             */
            private OttUdiskAddSongFragment injectFragment(OttUdiskAddSongFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                OttUdiskAddSongFragmentMembersInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                // Resolved at injection time, so a failure inside the playback controller provider
                // surfaces here and stops the remaining assignments.
                OttUdiskAddSongFragmentMembersInjector.injectPlaybackController(instance, AppComponentImpl.this.playbackControllerProvider.get());

                OttUdiskAddSongFragmentMembersInjector.injectErrorMessageResolver(instance, AppComponentImpl.this.networkClient.get());

                OttUdiskAddSongFragmentMembersInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                return instance;
            }
        }

        /**
         * Seeding is required before build(); a second seedInstance(...) call simply replaces the
         * stored fragment.
         */
        private final class OttUdiskAddSongFragmentSubcomponentBuilder
                extends OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent.Builder {
            private OttUdiskAddSongFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttUdiskAddSongFragmentModule.OttUdiskAddSongFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttUdiskAddSongFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new OttUdiskAddSongFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttUdiskAddSongFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the Ott ethernet fragment on the BaseFragmentInjector path.
         */
        private final class OttEthernetFragmentInjector
                implements OttEthernetFragmentModule.OttEthernetFragmentSubcomponent {
            private OttEthernetFragmentInjector(OttEthernetFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttEthernetFragment instance) {
                injectFragment(instance);
            }

            /**
             * Five base members via BaseFragmentInjector, namely view model factory, application,
             * lazy presentation manager, navigator and helper, followed by the two ethernet
             * members.
             */
            private OttEthernetFragment injectFragment(OttEthernetFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                BaseFragmentInjector.injectApplication(instance, AppComponentImpl.this.application);

                // The provider itself is handed to DoubleCheck.lazy here, not resolved with get(). The
                // audio-config injector passes videoPlayerProvider2.get() to its own presentation
                // manager method instead, so the two call shapes are not interchangeable.
                BaseFragmentInjector.injectPresentationManager(instance, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                BaseFragmentInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                // The store manager slot is filled from the audioPlayer provider with get(), so it
                // is created or fetched at injection time.
                OttEthernetFragmentMembersInjector.injectStoreManager(instance, AppComponentImpl.this.audioPlayer.get());

                // Last step; if the system provider throws, all earlier members are already set on
                // the fragment.
                OttEthernetFragmentMembersInjector.injectSystemFeature(instance, AppComponentImpl.this.systemProvider.get());

                return instance;
            }
        }

        /**
         * Builder for the Ott ethernet injector; build() fails with IllegalStateException until a
         * non-null fragment is seeded.
         */
        private final class OttEthernetFragmentSubcomponentBuilder
                extends OttEthernetFragmentModule.OttEthernetFragmentSubcomponent.Builder {
            private OttEthernetFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttEthernetFragmentModule.OttEthernetFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttEthernetFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new OttEthernetFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttEthernetFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the Tradition ethernet fragment.
         */
        private final class TraditionEthernetFragmentInjector
                implements TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent {
            private TraditionEthernetFragmentInjector(TraditionEthernetFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(TraditionEthernetFragment instance) {
                injectFragment(instance);
            }

            /**
             * Performs the same seven injections in the same order as the Ott ethernet injector,
             * including the two calls through OttEthernetFragmentMembersInjector.
             */
            private TraditionEthernetFragment injectFragment(TraditionEthernetFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                BaseFragmentInjector.injectApplication(instance, AppComponentImpl.this.application);

                // A fresh Lazy per fragment, so each Tradition ethernet fragment gets its own
                // cached presentation manager once it first calls get().
                BaseFragmentInjector.injectPresentationManager(instance, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                BaseFragmentInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                OttEthernetFragmentMembersInjector.injectStoreManager(instance, AppComponentImpl.this.audioPlayer.get());

                OttEthernetFragmentMembersInjector.injectSystemFeature(instance, AppComponentImpl.this.systemProvider.get());

                return instance;
            }
        }

        /**
         * Builder for the Tradition ethernet injector; same seed-then-build rule as the other
         * builders.
         */
        private final class TraditionEthernetFragmentSubcomponentBuilder
                extends TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent.Builder {
            private TraditionEthernetFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public TraditionEthernetFragmentModule.TraditionEthernetFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            TraditionEthernetFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new TraditionEthernetFragmentInjector(this);
            }

            @Override
            public void seedInstance(TraditionEthernetFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the Tradition wifi fragment, which takes only base members.
         */
        private final class TraditionWifiFragmentInjector
                implements TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent {
            private TraditionWifiFragmentInjector(TraditionWifiFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(TraditionWifiFragment instance) {
                injectFragment(instance);
            }

            /**
             * Only the five BaseFragmentInjector members are set; there is no fragment-specific
             * members injector step.
             */
            private TraditionWifiFragment injectFragment(TraditionWifiFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                BaseFragmentInjector.injectApplication(instance, AppComponentImpl.this.application);

                BaseFragmentInjector.injectPresentationManager(instance, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                BaseFragmentInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                return instance;
            }
        }

        /**
         * Builder for the wifi injector; an unseeded build() throws IllegalStateException naming
         * TraditionWifiFragment.
         */
        private final class TraditionWifiFragmentSubcomponentBuilder
                extends TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent.Builder {
            private TraditionWifiFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public TraditionWifiFragmentModule.TraditionWifiFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            TraditionWifiFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new TraditionWifiFragmentInjector(this);
            }

            @Override
            public void seedInstance(TraditionWifiFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the user MV fragment, which takes only the TraditionFragmentInjector base
         * members.
         */
        private final class OttUserMvFragmentInjector
                implements OttUserMvFragmentModule.OttUserMvFragmentSubcomponent {
            private OttUserMvFragmentInjector(OttUserMvFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttUserMvFragment instance) {
                injectFragment(instance);
            }

            /**
             * Two assignments only, view model factory then back key handler, both resolved with
             * get().
             */
            private OttUserMvFragment injectFragment(OttUserMvFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                return instance;
            }
        }

        /**
         * Builder for the user MV injector; same null check on the seeded fragment as the others.
         */
        private final class OttUserMvFragmentSubcomponentBuilder
                extends OttUserMvFragmentModule.OttUserMvFragmentSubcomponent.Builder {
            private OttUserMvFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttUserMvFragmentModule.OttUserMvFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    // For example, the message reads
                    // "com.belbevio.muse.desktop.ui.ott.usermv.OttUserMvFragment must be set" when
                    // build() runs before seedInstance(...).
                    throw new IllegalStateException(OttUserMvFragment.class.getCanonicalName() + " must be set");
                }
                return new OttUserMvFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttUserMvFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the serial-number activation fragment, which takes only the
         * BaseFragmentInjector members.
         */
        private final class OttActivateSerialNoFragmentInjector
                implements OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent {
            private OttActivateSerialNoFragmentInjector(OttActivateSerialNoFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttActivateSerialNoFragment instance) {
                injectFragment(instance);
            }

            /**
             * Same five base steps as the wifi injector, with no fragment-specific members.
             */
            private OttActivateSerialNoFragment injectFragment(OttActivateSerialNoFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                BaseFragmentInjector.injectApplication(instance, AppComponentImpl.this.application);

                // The provider is wrapped, not resolved, so the presentation manager is not built
                // during injection.
                BaseFragmentInjector.injectPresentationManager(instance, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                BaseFragmentInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                return instance;
            }
        }

        /**
         * Builder for the serial-number injector; build() refuses to run without a seeded
         * fragment.
         */
        private final class OttActivateSerialNoFragmentSubcomponentBuilder
                extends OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent.Builder {
            private OttActivateSerialNoFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttActivateSerialNoFragmentModule.OttActivateSerialNoFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttActivateSerialNoFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new OttActivateSerialNoFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttActivateSerialNoFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the network test fragment, which takes only the TraditionFragmentInjector
         * base members.
         */
        private final class OttNetworkTestFragmentInjector
                implements OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent {
            private OttNetworkTestFragmentInjector(OttNetworkTestFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttNetworkTestFragment instance) {
                injectFragment(instance);
            }

            /**
             * Sets the view model factory and back key handler, nothing else.
             */
            private OttNetworkTestFragment injectFragment(OttNetworkTestFragment instance) {
                TraditionFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                TraditionFragmentInjector.injectBackKeyHandler(instance, AppComponentImpl.this.authRepository.get());

                return instance;
            }
        }

        /**
         * Builder for the network test injector; same seed-then-build rule.
         */
        private final class OttNetworkTestFragmentSubcomponentBuilder
                extends OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent.Builder {
            private OttNetworkTestFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public OttNetworkTestFragmentModule.OttNetworkTestFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            OttNetworkTestFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new OttNetworkTestFragmentInjector(this);
            }

            @Override
            public void seedInstance(OttNetworkTestFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Injector for the Tradition app store fragment.
         */
        private final class TraditionAppStoreFragmentInjector
                implements TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent {
            private TraditionAppStoreFragmentInjector(TraditionAppStoreFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(TraditionAppStoreFragment instance) {
                injectFragment(instance);
            }

            /**
             * The five BaseFragmentInjector members first, then three members through
             * OttAppStoreFragmentMembersInjector, for eight assignments in all.
             */
            private TraditionAppStoreFragment injectFragment(TraditionAppStoreFragment instance) {
                BaseFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.this.viewModelFactoryProvider.get());


                BaseFragmentInjector.injectApplication(instance, AppComponentImpl.this.application);

                BaseFragmentInjector.injectPresentationManager(instance, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));

                BaseFragmentInjector.injectPageNavigator(instance, AppComponentImpl.this.baseNavigator.get());

                BaseFragmentInjector.injectBaseFragmentHelper(instance, AppComponentImpl.this.baseFragmentHelper.get());

                // The system feature, video player and app data values are each resolved with
                // get() here, so all three are fetched during injection rather than on first use.
                OttAppStoreFragmentMembersInjector.injectSystemFeature(instance, AppComponentImpl.this.systemProvider.get());

                // This uses videoPlayerProvider resolved directly, a different field from the
                // videoPlayerProvider2 wrapped lazily two steps above.
                OttAppStoreFragmentMembersInjector.injectVideoPlayer(instance, AppComponentImpl.this.videoPlayerProvider.get());

                OttAppStoreFragmentMembersInjector.injectAppDataRepository(instance, AppComponentImpl.this.appDataProvider.get());

                return instance;
            }
        }

        /**
         * Builder for the app store injector; an unseeded build() throws IllegalStateException
         * naming TraditionAppStoreFragment.
         */
        private final class TraditionAppStoreFragmentSubcomponentBuilder
                extends TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent.Builder {
            private TraditionAppStoreFragment fragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public TraditionAppStoreFragmentModule.TraditionAppStoreFragmentSubcomponent buildInjector() {
                if (fragment == null) {
                    throw new IllegalStateException(
                            TraditionAppStoreFragment.class.getCanonicalName()
                                    + " must be set");
                }
                return new TraditionAppStoreFragmentInjector(this);
            }

            @Override
            public void seedInstance(TraditionAppStoreFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }
    }

    // Builder of the AgeTestActivity subcomponent
    private final class AgeTestActivitySubcomponentBuilder
            extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {
        /**
         * This field stays null until seedInstance(...) is called, and build() rejects that state.
         */
        private AgeTestActivity activity;

        /**
         * Forwards to buildInjector(), so the null check on the activity applies to both entry
         * points.
         */
        @Override
        public AndroidInjector build() {
            return buildInjector();
        }

        /**
         * Unlike the fragment builders, this one creates an activity subcomponent, but it keeps
         * the same rule: seedInstance(...) with a non-null activity must come first.
         */
        public AgeTestActivityModule.AgeTestActivitySubcomponent buildInjector() {
            if (activity == null) {
                throw new IllegalStateException(
                        AgeTestActivity.class.getCanonicalName() + " must be set");
            }
            // Passes this builder to the subcomponent constructor after the null check has
            // confirmed an activity was seeded.
            return new AgeTestActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AgeTestActivity activity) {
            // A null activity makes checkNotNull throw NullPointerException, so a later build()
            // still fails with IllegalStateException because the field stays null.
            this.activity = Preconditions.checkNotNull(activity);
        }
    }
}
