/*
 * Hands dependencies to an age-test activity and a set of fragments through Dagger-style builders
 * and subcomponents. AppComponentImpl holds one Provider per shared dependency plus the
 * Application. Each nested builder takes its target through seedInstance(...) and refuses to build
 * until one is set. It then returns a subcomponent whose inject(...) passes values to static
 * injector helpers. Every fragment subcomponent except the order-list one starts with the same
 * five base values: view-model factory, application, video controller, page navigator and
 * agreement navigator. Screen-specific values follow, and because each provider's get() runs
 * inside inject(...), two injections share an object only if the provider returns a shared one.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import com.belbevio.muse.desktop.common.di.module.ContributeAgeTestActivity;
import com.belbevio.muse.desktop.common.di.module.ContributeAppStoreFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeFragmentHost;
import com.belbevio.muse.desktop.common.di.module.ContributeHomeTplFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeOttPageFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeOttWifiFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeOverlayFragment;
import com.belbevio.muse.desktop.common.di.module.ContributePopupFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeSidePanelFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionOrderListFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionPlayListFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionQuickSearchFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionRankFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionSettingScreenFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionSettingsFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionSingerListFragment;
import com.belbevio.muse.desktop.common.di.module.ContributeTraditionSongListFragment;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlayListInjector;
import com.belbevio.muse.desktop.ui.base.main.quicksearch.QuickSearchInjector;
import com.belbevio.muse.desktop.ui.base.main.rank.RankFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchInjector;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankInjector;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.tradition.orderlist.OrderListInjector;
import com.belbevio.muse.desktop.ui.tradition.orderlist.TraditionOrderListFragment;
import com.belbevio.muse.desktop.ui.tradition.playlist.TraditionPlayListFragment;
import com.belbevio.muse.desktop.ui.tradition.quicksearch.TraditionQuickSearchFragment;
import com.belbevio.muse.desktop.ui.tradition.rank.TraditionRankFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.screen.TraditionSettingScreenFragment;
import com.belbevio.muse.desktop.ui.tradition.singerlist.TraditionSingerListFragment;
import com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment;

import okhttp3.CookieJar;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component whose fields are read directly by the nested subcomponents. Those classes are
 * inner (non-static) classes, so they see the fields through their implicit outer instance and
 * share one set of providers per AppComponentImpl.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Passed unchanged to every BaseFragmentInjector.injectApplication call, with no provider in
     * between, so each such fragment receives this same instance.
     */
    private Application application;

    /**
     * Supplies ContributeFragmentHost.FragmentSubcomponentBuilder.Builder instances;
     * FragmentSubcomponentImpl below implements the enclosing FragmentSubcomponentBuilder type.
     */
    private Provider<ContributeFragmentHost.FragmentSubcomponentBuilder.Builder> fragmentSubcomponentBuilderProvider;

    /**
     * Supplies the builder type that AgeTestActivitySubcomponentBuilder extends.
     */
    private Provider<ContributeAgeTestActivity.AgeTestSubcomponent.AgeTestActivityBuilder> ageTestBuilderProvider;

    /**
     * Supplies the ErrorMessageResolver. Both places that use it wrap it in DoubleCheck.lazy, so
     * get() on this provider runs only when the fragment first calls get() on its Lazy, and that
     * Lazy then keeps the result.
     */
    private Provider<com.belbevio.muse.desktop.network.error.ErrorMessageResolver> networkClient;

    /**
     * Every fragment takes its video controller from here. The BaseFragmentInjector path passes it
     * through DoubleCheck.lazy, while the order-list fragment passes the result of get() directly.
     */
    private Provider<com.belbevio.muse.desktop.ui.video.VideoController> videoPlayerProvider2;

    /**
     * Supplies the PageNavigator for every BaseFragmentInjector-based fragment. The order-list
     * fragment never receives one.
     */
    private Provider<com.belbevio.muse.desktop.ui.base.navigation.PageNavigator> baseNavigator;

    /**
     * Supplies the AgreementNavigator. The order-list fragment receives it through
     * OrderListInjector, and every other fragment subcomponent here through BaseFragmentInjector.
     */
    private Provider<com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator> baseFragmentHelper;

    /**
     * Supplies the LanguageFeature, which only the tradition settings fragment receives here.
     */
    private Provider<com.belbevio.muse.desktop.feature.language.LanguageFeature> accountManager;

    /**
     * Supplies the OttLicenseManager used by the settings, singer-list, quick-search, rank and
     * song-list fragments. Each of them receives it through its own injector class.
     */
    private Provider<com.belbevio.muse.desktop.feature.license.OttLicenseManager> ottLicenseManagerProvider;

    /**
     * Supplies the SettingsPanelController, passed only to the tradition settings fragment.
     */
    private Provider<com.belbevio.muse.desktop.ui.ott.setting.settings.actions.SettingsPanelController> ottSettingsStore;

    /**
     * Supplies the PlayerSelector, passed only to the tradition settings fragment.
     */
    private Provider<com.belbevio.muse.desktop.feature.playerselect.PlayerSelector> contentProvider;

    private Provider<com.belbevio.muse.desktop.feature.ads.AdRepository> adRepositoryProvider;

    /**
     * Supplies the AudioEqManager, passed only to the tradition settings fragment.
     */
    private Provider<com.belbevio.muse.desktop.feature.store.eq.AudioEqManager> analyticsProvider;

    /**
     * Supplies the MamManager, passed only to the tradition settings fragment.
     */
    private Provider<com.belbevio.muse.desktop.feature.mam.MamManager> settingsRepository;

    /**
     * Its value is the first thing every fragment subcomponent injects. The order-list fragment
     * takes it through TraditionFragmentInjector, and the others through BaseFragmentInjector.
     */
    private Provider<com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory> viewModelFactoryProvider;

    private Provider<com.belbevio.muse.desktop.viewmodel.HomeViewModel> homeViewModelProvider;

    private Provider<com.belbevio.muse.desktop.viewmodel.PlayerViewModel> playerViewModelProvider;

    private Provider<CookieJar> cookieJarProvider;

    private Provider<com.belbevio.muse.desktop.network.client.ApiClient> apiClientProvider;

    /**
     * Set-then-build builder for the age-test activity: seedInstance(...) stores the activity, and
     * buildInjector() checks it and creates AgeTestActivitySubcomponentImpl with this builder.
     */
    private final class AgeTestActivitySubcomponentBuilder extends ContributeAgeTestActivity.AgeTestSubcomponent.AgeTestActivityBuilder {
        /**
         * Null until seedInstance(...) succeeds, and buildInjector() reads it to decide whether to
         * throw.
         */
        private AgeTestActivity activity;

        /**
         * Meets the AndroidInjector-returning build() of the base builder by delegating, so both
         * entry points go through one null check.
         */
        @Override
        public AndroidInjector build() {
            return buildInjector();
        }

        /**
         * Throws if seedInstance(...) was never called, naming the activity class. A subcomponent is never
         * created without a target.
         */
        public ContributeAgeTestActivity.AgeTestSubcomponent buildInjector() {
            if (activity == null) {
                throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
            }
            // A new subcomponent is created on every call, so building twice after one
            // seedInstance(...) gives two separate objects.
            return new AgeTestActivitySubcomponentImpl(this);
        }

        /**
         * Preconditions.checkNotNull throws NullPointerException for null before the assignment
         * runs, so a set field never goes back to null. A second successful call replaces the
         * stored activity.
         */
        @Override
        public void seedInstance(AgeTestActivity activity) {
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    /**
     * Groups the per-fragment builders and subcomponents. As inner classes, they read the root
     * providers and application directly, so no values are copied into them when they are built.
     */
    private final class FragmentSubcomponentImpl implements ContributeFragmentHost.FragmentSubcomponentBuilder {
        private Provider<ContributeHomeTplFragment.HomeTplFragmentSubcomponent.Builder> homeTplFragmentInjector;

        private Provider<ContributeOverlayFragment.OverlayFragmentSubcomponent.Builder> overlayBuilderProvider;

        private Provider<ContributeOttPageFragment.OttPageFragmentSubcomponent.Builder> ottPageBuilderProvider;

        private Provider<ContributePopupFragment.PopupFragmentSubcomponent.Builder> popupBuilderProvider;

        private Provider<ContributeSidePanelFragment.SidePanelFragmentSubcomponent.Builder> sidePanelBuilderProvider;

        /**
         * Fills an OttWifiFragment with only the five base values and no screen-specific ones.
         */
        private final class OttWifiFragmentSubcomponentImpl implements ContributeOttWifiFragment.OttWifiFragmentSubcomponent {
            /**
             * Keeps nothing from the builder. The fragment to fill is the one later passed to
             * seedInstance(...).
             */
            private OttWifiFragmentSubcomponentImpl(OttWifiBuilder ottWifiBuilder) {
            }

            /**
             * The fragment returned by injectFragment is discarded, because the caller's object is
             * filled in place.
             */
            @Override
            public void inject(OttWifiFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * Each get() call below runs on every injection, so values are fetched at injection
             * time, not when the subcomponent is built.
             */
            private OttWifiFragment injectFragment(OttWifiFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                // DoubleCheck.lazy makes a new Lazy on each injection, so each fragment fetches
                // the video controller at most once, at its first get() and not here.
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                return fragment;
            }
        }

        /**
         * Injects more values than any other subcomponent here: the five base values, then nine
         * through OttSettingsInjector.
         */
        private final class TraditionSettingsFragmentSubcomponentImpl implements ContributeTraditionSettingsFragment.TraditionSettingsFragmentSubcomponent {
            private TraditionSettingsFragmentSubcomponentImpl(TraditionSettingsFragmentSubcomponentBuilder traditionSettingsFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionSettingsFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * Only the error-message resolver is deferred. Every other value is fetched during
             * this call, each time a fragment is injected.
             */
            private TraditionSettingsFragment injectFragment(TraditionSettingsFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                OttSettingsInjector.injectOttLicenseManager(fragment, ottLicenseManagerProvider.get());
                OttSettingsInjector.injectSettingsPanelController(fragment, ottSettingsStore.get());
                // Same wrapping through DoubleCheck.lazy as used for the video controller, unlike the
                // plain get() calls around it.
                OttSettingsInjector.injectErrorMessageResolver(fragment, DoubleCheck.lazy(networkClient));
                OttSettingsInjector.injectPlayerSelector(fragment, contentProvider.get());
                OttSettingsInjector.injectLanguageFeature(fragment, accountManager.get());
                OttSettingsInjector.injectSystemFeature(fragment, systemProvider.get());
                OttSettingsInjector.injectSkinPackageManager(fragment, templateFeature.get());
                OttSettingsInjector.injectAudioEqManager(fragment, analyticsProvider.get());
                OttSettingsInjector.injectMamManager(fragment, settingsRepository.get());
                return fragment;
            }
        }

        /**
         * Adds a list feature and an OTT license manager after the base five. The two steps use
         * fully qualified injector classes from the base and OTT singer-list packages, so the
         * fragment type must be accepted by both.
         */
        private final class TraditionSingerListFragmentSubcomponentImpl implements ContributeTraditionSingerListFragment.TraditionSingerListFragmentSubcomponent {
            private TraditionSingerListFragmentSubcomponentImpl(TraditionSingerListFragmentSubcomponentBuilder traditionSingerListFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionSingerListFragment fragment) {
                injectFragment(fragment);
            }

            private TraditionSingerListFragment injectFragment(TraditionSingerListFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                com.belbevio.muse.desktop.ui.base.main.singerlist.SingerListInjector.injectListFeature(fragment, listFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListInjector.injectOttLicenseManager(fragment, ottLicenseManagerProvider.get());
                return fragment;
            }
        }

        /**
         * The only subcomponent here that skips BaseFragmentInjector. It uses
         * TraditionFragmentInjector and OrderListInjector and never receives the Application or a
         * PageNavigator.
         */
        private final class TraditionOrderListFragmentSubcomponentImpl implements ContributeTraditionOrderListFragment.TraditionOrderListFragmentSubcomponent {
            private TraditionOrderListFragmentSubcomponentImpl(TraditionOrderListFragmentSubcomponentBuilder traditionOrderListFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionOrderListFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * Two values are deferred with DoubleCheck.lazy, the error resolver and the
             * downloader. The other six, including the video controller, are fetched now, so for
             * this fragment the video-controller provider runs during injection.
             */
            private TraditionOrderListFragment injectFragment(TraditionOrderListFragment fragment) {
                TraditionFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                // The value stored as the back-key handler comes from authRepository.
                TraditionFragmentInjector.injectBackKeyHandler(fragment, authRepository.get());
                OrderListInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                OrderListInjector.injectErrorMessageResolver(fragment, DoubleCheck.lazy(networkClient));
                OrderListInjector.injectSongShareManager(fragment, songShareManagerProvider.get());
                // Like the error resolver, the downloader is requested only when the fragment
                // first calls get() on the Lazy it receives.
                OrderListInjector.injectDownloader(fragment, DoubleCheck.lazy(downloadProvider));
                OrderListInjector.injectSongRecordManager(fragment, songRecordManagerProvider.get());
                // Passes videoPlayerProvider2.get() directly, not the DoubleCheck.lazy form used on the
                // BaseFragmentInjector path.
                OrderListInjector.injectVideoController(fragment, videoPlayerProvider2.get());
                return fragment;
            }
        }

        /**
         * Same set-then-build contract as the other builders. Building without calling seedInstance(...)
         * throws IllegalStateException.
         */
        private final class TraditionSettingScreenFragmentSubcomponentBuilder extends ContributeTraditionSettingScreenFragment.TraditionSettingScreenFragmentSubcomponent.Builder {
            private TraditionSettingScreenFragment traditionSettingScreenFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            /**
             * The check uses the stored field, so a builder reused after a successful seedInstance(...) keeps
             * building from that fragment.
             */
            public ContributeTraditionSettingScreenFragment.TraditionSettingScreenFragmentSubcomponent buildInjector() {
                if (traditionSettingScreenFragment == null) {
                    throw new IllegalStateException(TraditionSettingScreenFragment.class.getCanonicalName() + " must be set");
                }
                // TraditionSettingScreenFragmentSubcomponentImpl's constructor ignores this
                // builder. The seeded fragment only decides whether construction is allowed, and
                // inject(...) works on whatever fragment it is later given.
                return new TraditionSettingScreenFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionSettingScreenFragment fragment) {
                this.traditionSettingScreenFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Base five plus a list feature and an OTT license manager. This matches the rank and
         * singer-list subcomponents, but goes through QuickSearchInjector and
         * OttQuickSearchInjector.
         */
        private final class TraditionQuickSearchFragmentSubcomponentImpl implements ContributeTraditionQuickSearchFragment.TraditionQuickSearchFragmentSubcomponent {
            private TraditionQuickSearchFragmentSubcomponentImpl(TraditionQuickSearchFragmentSubcomponentBuilder traditionQuickSearchFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionQuickSearchFragment fragment) {
                injectFragment(fragment);
            }

            private TraditionQuickSearchFragment injectFragment(TraditionQuickSearchFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                // Each of the two screen-specific steps calls get() on its provider for this
                // injection alone.
                QuickSearchInjector.injectListFeature(fragment, listFeatureProvider.get());
                OttQuickSearchInjector.injectOttLicenseManager(fragment, ottLicenseManagerProvider.get());
                return fragment;
            }
        }

        /**
         * Same shape as the quick-search subcomponent, using RankFragmentInjector for the list
         * feature and OttRankInjector for the license manager.
         */
        private final class TraditionRankFragmentSubcomponentImpl implements ContributeTraditionRankFragment.TraditionRankFragmentSubcomponent {
            private TraditionRankFragmentSubcomponentImpl(TraditionRankFragmentSubcomponentBuilder traditionRankFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionRankFragment fragment) {
                injectFragment(fragment);
            }

            private TraditionRankFragment injectFragment(TraditionRankFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                // Runs after the agreement navigator, so if this provider throws, the base values
                // are already set on the fragment.
                RankFragmentInjector.injectListFeature(fragment, listFeatureProvider.get());
                OttRankInjector.injectOttLicenseManager(fragment, ottLicenseManagerProvider.get());
                return fragment;
            }
        }

        /**
         * Injects only the five base values, like the Wi-Fi subcomponent, and calls no
         * screen-specific injector.
         */
        private final class TraditionSettingScreenFragmentSubcomponentImpl implements ContributeTraditionSettingScreenFragment.TraditionSettingScreenFragmentSubcomponent {
            private TraditionSettingScreenFragmentSubcomponentImpl(TraditionSettingScreenFragmentSubcomponentBuilder traditionSettingScreenFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionSettingScreenFragment fragment) {
                injectFragment(fragment);
            }

            private TraditionSettingScreenFragment injectFragment(TraditionSettingScreenFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                return fragment;
            }
        }

        /**
         * Unlike the other fragment builders, it returns an AppStoreInjector rather than a
         * ...SubcomponentImpl class.
         */
        private final class AppStoreFragmentSubcomponentBuilder extends ContributeAppStoreFragment.AppStoreSubcomponent.Builder {
            private AppStoreFragment appStoreFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            /**
             * The same null check guards the app-store fragment. Without a prior seedInstance(...), this
             * throws.
             */
            public ContributeAppStoreFragment.AppStoreSubcomponent buildInjector() {
                if (appStoreFragment == null) {
                    throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
                }
                // Returned as ContributeAppStoreFragment.AppStoreSubcomponent, so AppStoreInjector
                // must implement that interface for this line to compile.
                return new AppStoreInjector(this);
            }

            @Override
            public void seedInstance(AppStoreFragment fragment) {
                this.appStoreFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Builds TraditionQuickSearchFragmentSubcomponentImpl. That constructor keeps nothing, so
         * each build() yields a new subcomponent that behaves the same as the last.
         */
        private final class TraditionQuickSearchFragmentSubcomponentBuilder extends ContributeTraditionQuickSearchFragment.TraditionQuickSearchFragmentSubcomponent.Builder {
            private TraditionQuickSearchFragment traditionQuickSearchFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionQuickSearchFragment.TraditionQuickSearchFragmentSubcomponent buildInjector() {
                // The message is the canonical class name followed by " must be set", for example
                // "com.belbevio.muse.desktop.ui.tradition.quicksearch.TraditionQuickSearchFragment
                // must be set".
                if (traditionQuickSearchFragment == null) {
                    throw new IllegalStateException(TraditionQuickSearchFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionQuickSearchFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionQuickSearchFragment fragment) {
                this.traditionQuickSearchFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Gate for the order-list subcomponent. Seeding with null fails inside checkNotNull, so a
         * previously stored fragment stays in place.
         */
        private final class TraditionOrderListFragmentSubcomponentBuilder extends ContributeTraditionOrderListFragment.TraditionOrderListFragmentSubcomponent.Builder {
            private TraditionOrderListFragment traditionOrderListFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionOrderListFragment.TraditionOrderListFragmentSubcomponent buildInjector() {
                // Reads the stored field rather than any argument, so the check reflects only
                // earlier seedInstance(...) calls on this builder.
                if (traditionOrderListFragment == null) {
                    throw new IllegalStateException(TraditionOrderListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionOrderListFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionOrderListFragment fragment) {
                this.traditionOrderListFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Set-then-build builder for the singer-list subcomponent. Once seeded, it can build any
         * number of times, with no caching between calls.
         */
        private final class TraditionSingerListFragmentSubcomponentBuilder extends ContributeTraditionSingerListFragment.TraditionSingerListFragmentSubcomponent.Builder {
            private TraditionSingerListFragment traditionSingerListFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionSingerListFragment.TraditionSingerListFragmentSubcomponent buildInjector() {
                // A builder that was never seeded throws here with the singer-list class name,
                // before any subcomponent object exists.
                if (traditionSingerListFragment == null) {
                    throw new IllegalStateException(TraditionSingerListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionSingerListFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionSingerListFragment fragment) {
                this.traditionSingerListFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Set-then-build builder for the song-list subcomponent, whose constructor ignores the
         * builder it receives.
         */
        private final class TraditionSongListFragmentSubcomponentBuilder extends ContributeTraditionSongListFragment.TraditionSongListFragmentSubcomponent.Builder {
            private TraditionSongListFragment traditionSongListFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionSongListFragment.TraditionSongListFragmentSubcomponent buildInjector() {
                if (traditionSongListFragment == null) {
                    // For example, an unseeded builder throws IllegalStateException with
                    // "com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment
                    // must be set".
                    throw new IllegalStateException(TraditionSongListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionSongListFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionSongListFragment fragment) {
                this.traditionSongListFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Set-then-build builder for the play-list subcomponent. The stored fragment is never
         * handed to inject(...).
         */
        private final class TraditionPlayListFragmentSubcomponentBuilder extends ContributeTraditionPlayListFragment.TraditionPlayListFragmentSubcomponent.Builder {
            private TraditionPlayListFragment traditionPlayListFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionPlayListFragment.TraditionPlayListFragmentSubcomponent buildInjector() {
                // The play-list fragment must be seeded first, or this throws
                // IllegalStateException and no subcomponent is created.
                if (traditionPlayListFragment == null) {
                    throw new IllegalStateException(TraditionPlayListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionPlayListFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionPlayListFragment fragment) {
                this.traditionPlayListFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Set-then-build builder for the tradition settings subcomponent, the one that injects the
         * most values.
         */
        private final class TraditionSettingsFragmentSubcomponentBuilder extends ContributeTraditionSettingsFragment.TraditionSettingsFragmentSubcomponent.Builder {
            private TraditionSettingsFragment traditionSettingsFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionSettingsFragment.TraditionSettingsFragmentSubcomponent buildInjector() {
                // The check runs before any provider is touched, so a failed build creates and
                // fetches nothing.
                if (traditionSettingsFragment == null) {
                    throw new IllegalStateException(TraditionSettingsFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionSettingsFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionSettingsFragment fragment) {
                this.traditionSettingsFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Set-then-build builder for the rank subcomponent. A second seedInstance(...) replaces
         * the stored fragment.
         */
        private final class TraditionRankFragmentSubcomponentBuilder extends ContributeTraditionRankFragment.TraditionRankFragmentSubcomponent.Builder {
            private TraditionRankFragment traditionRankFragment;

            @Override
            public AndroidInjector build() {
                return buildInjector();
            }

            public ContributeTraditionRankFragment.TraditionRankFragmentSubcomponent buildInjector() {
                // Throws with the rank fragment's canonical name when seedInstance(...) was never
                // called successfully.
                if (traditionRankFragment == null) {
                    throw new IllegalStateException(TraditionRankFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionRankFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(TraditionRankFragment fragment) {
                this.traditionRankFragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Adds only one value beyond the base five, a list feature through PlayListInjector, and
         * receives no license manager.
         */
        private final class TraditionPlayListFragmentSubcomponentImpl implements ContributeTraditionPlayListFragment.TraditionPlayListFragmentSubcomponent {
            private TraditionPlayListFragmentSubcomponentImpl(TraditionPlayListFragmentSubcomponentBuilder traditionPlayListFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionPlayListFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * Six steps in all. Every value here comes from a provider get() or the shared
             * Application during this call, and only the video controller is deferred.
             */
            private TraditionPlayListFragment injectFragment(TraditionPlayListFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                PlayListInjector.injectListFeature(fragment, listFeatureProvider.get());
                return fragment;
            }
        }

        /**
         * Base five plus three more (list feature, license manager and playlist advert manager),
         * for eight values in total.
         */
        private final class TraditionSongListFragmentSubcomponentImpl implements ContributeTraditionSongListFragment.TraditionSongListFragmentSubcomponent {
            private TraditionSongListFragmentSubcomponentImpl(TraditionSongListFragmentSubcomponentBuilder traditionSongListFragmentSubcomponentBuilder) {
            }

            @Override
            public void inject(TraditionSongListFragment fragment) {
                injectFragment(fragment);
            }

            /**
             * The base steps run first, then the song-list and OTT song-list injectors, each
             * fetching its value during this call.
             */
            private TraditionSongListFragment injectFragment(TraditionSongListFragment fragment) {
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
                BaseFragmentInjector.injectApplication(fragment, application);
                BaseFragmentInjector.injectVideoController(fragment, DoubleCheck.lazy(videoPlayerProvider2));
                BaseFragmentInjector.injectPageNavigator(fragment, baseNavigator.get());
                BaseFragmentInjector.injectAgreementNavigator(fragment, baseFragmentHelper.get());
                com.belbevio.muse.desktop.ui.base.main.songlist.SongListInjector.injectListFeature(fragment, listFeatureProvider.get());
                com.belbevio.muse.desktop.ui.ott.songlist.OttSongListInjector.injectOttLicenseManager(fragment, ottLicenseManagerProvider.get());
                // The last step, taken through the same OTT song-list injector as the license
                // manager above, so an exception here leaves every earlier value already set.
                com.belbevio.muse.desktop.ui.ott.songlist.OttSongListInjector.injectPlaylistAdvertManager(fragment, playlistAdvertManagerProvider.get());
                return fragment;
            }
        }
    }
}
