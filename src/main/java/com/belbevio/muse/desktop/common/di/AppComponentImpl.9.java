/*
 * Supplies the app's shared services to the traditional-layout and OTT fragments through Dagger's
 * Provider and dagger.android's AndroidInjector types. The outer component keeps one Provider per
 * shared service, plus the Application itself. The inner activity subcomponent reads those fields
 * directly because it is a non-static inner class. For each fragment type, a builder receives the
 * fragment through seedInstance, then build checks that it was set and returns an injector.
 * Calling inject on that injector passes each dependency to static injector helpers, with the
 * shared base or tradition helper first and the fragment-specific helpers after. Most values are
 * resolved on the spot with get(), while a few are wrapped by DoubleCheck.lazy so they are only
 * resolved when the fragment first asks for them.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;
import com.belbevio.muse.desktop.common.di.module.AboutFragmentModule.AboutFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.ActivityModule.ActivitySubcomponent;
import com.belbevio.muse.desktop.common.di.module.ConnectAgentNearExpiredModule.ConnectAgentNearExpiredSubcomponent;
import com.belbevio.muse.desktop.common.di.module.DownloadFragmentModule.DownloadFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.FavoriteFragmentModule.FavoriteFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.HelpFragmentModule.HelpFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.HistoryFragmentModule.HistoryFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.HomeFragmentModule.HomeFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.LauncherActivityModule.LauncherActivitySubcomponent;
import com.belbevio.muse.desktop.common.di.module.LibraryFragmentModule.LibraryFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.MainModule.MainSubcomponent;
import com.belbevio.muse.desktop.common.di.module.PaysingRechargeModule.PaysingRechargeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.PlayerFragmentModule.PlayerFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.RadioFragmentModule.RadioFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.RecordFragmentModule.RecordFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.SearchFragmentModule.SearchFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.ShareFragmentModule.ShareFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionOrderListModule.TraditionOrderListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionPlayListModule.TraditionPlayListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionQuickSearchModule.TraditionQuickSearchSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionRankModule.TraditionRankSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionSettingsModule.TraditionSettingsSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionSingerListModule.TraditionSingerListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionSongListModule.TraditionSongListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.UserFragmentModule.UserFragmentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.VipFragmentModule.VipFragmentSubcomponent;
import com.belbevio.muse.desktop.feature.ad.AdRepository;
import com.belbevio.muse.desktop.feature.analytics.tracker.AnalyticsTracker;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.content.ContentManager;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.settings.SettingsRepository;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.HttpClient;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlayListInjector;
import com.belbevio.muse.desktop.ui.base.main.quicksearch.QuickSearchInjector;
import com.belbevio.muse.desktop.ui.base.main.rank.RankFragmentInjector;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerListInjector;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.license.PaysingRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchInjector;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankInjector;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsInjector;
import com.belbevio.muse.desktop.ui.ott.setting.settings.actions.SettingsPanelController;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListInjector;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListInjector;
import com.belbevio.muse.desktop.ui.tradition.orderlist.OrderListInjector;
import com.belbevio.muse.desktop.ui.tradition.orderlist.TraditionOrderListFragment;
import com.belbevio.muse.desktop.ui.tradition.playlist.TraditionPlayListFragment;
import com.belbevio.muse.desktop.ui.tradition.quicksearch.TraditionQuickSearchFragment;
import com.belbevio.muse.desktop.ui.tradition.rank.TraditionRankFragment;
import com.belbevio.muse.desktop.ui.tradition.setting.TraditionSettingsFragment;
import com.belbevio.muse.desktop.ui.tradition.singerlist.TraditionSingerListFragment;
import com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.DisplayModeManager;
import com.belbevio.muse.desktop.viewmodel.factory.ViewModelFactory;

import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.CookieJar;

/**
 * Holds the app-wide bindings as plain non-final fields that the nested injectors read at
 * injection time. They have to be assigned before any fragment is injected; otherwise the first
 * get() on a null field throws NullPointerException inside inject.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Each Provider is either resolved immediately with get() or handed to DoubleCheck.lazy to
     * defer it. Whether repeated get() calls return the same object depends on how that provider
     * was bound, not on anything in this class.
     */
    private Provider<OttLicenseManager> ottLicenseManagerProvider;
    private Provider<CloudSongManager> cloudSongManagerProvider;
    private Provider<VideoController> videoControllerProvider;
    private Provider<ErrorMessageResolver> errorMessageResolverProvider;
    private Provider<BackKeyHandler> backKeyHandlerProvider;
    private Provider<SettingsRepository> settingsRepositoryProvider;
    private Provider<AgreementNavigator> agreementNavigatorProvider;
    private Provider<PageNavigator> pageNavigatorProvider;
    /**
     * Stored as the object itself rather than a Provider, so every injector below that takes the
     * Application receives this one instance.
     */
    private Application application;
    private Provider<AdRepository> adRepositoryProvider;
    private Provider<AnalyticsTracker> analyticsTrackerProvider;
    private Provider<LanguageFeature> languageFeatureProvider;
    private Provider<LauncherActivitySubcomponent.Builder> launcherActivitySubcomponentBuilderProvider;
    /**
     * Resolved with get() as the first step of every fragment injection in this class, before any
     * other dependency is set.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    private Provider<SettingsPanelController> settingsPanelControllerProvider;
    private Provider<DisplayModeManager> displayModeManagerProvider;
    /**
     * Supplies builders for ActivitySubcomponent, the interface that ActivitySubcomponentImpl
     * implements.
     */
    private Provider<ActivitySubcomponent.Builder> activitySubcomponentBuilderProvider;
    private Provider<ContentManager> contentManagerProvider;
    private Provider<CookieJar> cookieJarProvider;
    private Provider<HttpClient> httpClientProvider;
    private Provider<SystemFeature> systemFeatureProvider;
    private Provider<SkinPackageManager> skinPackageManagerProvider;

    // Builds and injects the fragments hosted by the activity subcomponent.
    private final class ActivitySubcomponentImpl implements ActivitySubcomponent {
        /**
         * Each ActivitySubcomponentImpl instance carries its own set of these fragment-builder
         * providers. The app-wide services the injectors use come from the outer class's fields
         * instead.
         */
        private Provider<PlayerFragmentSubcomponent.Builder> playerFragmentBuilderProvider;
        private Provider<ShareFragmentSubcomponent.Builder> shareFragmentBuilderProvider;
        private Provider<DownloadFragmentSubcomponent.Builder> downloadFragmentBuilderProvider;
        private Provider<LibraryFragmentSubcomponent.Builder> libraryFragmentBuilderProvider;
        private Provider<AboutFragmentSubcomponent.Builder> aboutFragmentBuilderProvider;
        private Provider<HelpFragmentSubcomponent.Builder> helpFragmentBuilderProvider;
        private Provider<RecordFragmentSubcomponent.Builder> recordFragmentBuilderProvider;
        private Provider<SearchFragmentSubcomponent.Builder> searchFragmentBuilderProvider;
        private Provider<HomeFragmentSubcomponent.Builder> homeFragmentBuilderProvider;
        private Provider<UserFragmentSubcomponent.Builder> userFragmentBuilderProvider;
        private Provider<HistoryFragmentSubcomponent.Builder> historyFragmentBuilderProvider;
        private Provider<FavoriteFragmentSubcomponent.Builder> favoriteFragmentBuilderProvider;
        private Provider<RadioFragmentSubcomponent.Builder> radioFragmentBuilderProvider;
        private Provider<VipFragmentSubcomponent.Builder> vipFragmentBuilderProvider;
        private Provider<MainSubcomponent.Builder> mainBuilderProvider;
        private Provider<TraditionSingerListSubcomponent.Builder> traditionSingerListBuilderProvider;

        /**
         * Follows the seed-then-build contract. dagger.android's AndroidInjector.Builder.create
         * calls seedInstance and then build, and a caller using the builder directly must keep the
         * same order or build throws.
         */
        private final class ConnectAgentNearExpiredBuilder extends ConnectAgentNearExpiredSubcomponent.Builder {
            /**
             * Stays null until seedInstance runs, and buildSubcomponent refuses to build while it
             * is still null.
             */
            private OttConnectAgentNearExpiredFragment fragment;

            @Override
            public AndroidInjector<OttConnectAgentNearExpiredFragment> build() {
                // Returns the same object as buildSubcomponent, seen through the AndroidInjector
                // type that the dagger.android API expects.
                return buildSubcomponent();
            }

            public ConnectAgentNearExpiredSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    // A fresh builder built without seedInstance fails here with
                    // IllegalStateException naming the fragment class, rather than returning an
                    // injector.
                    throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName()
                            + " must be set");
                }
                return new ConnectAgentNearExpiredInjector(this);
            }

            @Override
            public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
                // Preconditions.checkNotNull throws NullPointerException for a null fragment, so a
                // null never reaches the state check in buildSubcomponent.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        /**
         * Same seed-then-build contract as the builder above, for the recharge fragment: null is
         * rejected in seedInstance, and an unseeded build throws IllegalStateException.
         */
        private final class PaysingRechargeBuilder extends PaysingRechargeSubcomponent.Builder {
            private PaysingRechargeFragment fragment;

            @Override
            public AndroidInjector<PaysingRechargeFragment> build() {
                return buildSubcomponent();
            }

            public PaysingRechargeSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(PaysingRechargeFragment.class.getCanonicalName() + " must be set");
                }
                return new PaysingRechargeInjector(this);
            }

            @Override
            public void seedInstance(PaysingRechargeFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class TraditionSettingsBuilder extends TraditionSettingsSubcomponent.Builder {
            /**
             * Only tested for null in buildSubcomponent. TraditionSettingsInjector's constructor
             * keeps nothing from the builder, so the injector works on whichever fragment is later
             * passed to inject.
             */
            private TraditionSettingsFragment fragment;

            @Override
            public void seedInstance(TraditionSettingsFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionSettingsSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionSettingsFragment.class.getCanonicalName() + " must be set");
                }
                // Each call creates a new injector object. Since the injector holds no state of
                // its own, two builds give two interchangeable instances.
                return new TraditionSettingsInjector(this);
            }
            @Override
            public AndroidInjector<TraditionSettingsFragment> build() { return buildSubcomponent(); }
        }

        /**
         * Injects the settings fragment with the largest set of dependencies in this class: the
         * five shared base fields followed by nine settings fields.
         */
        private final class TraditionSettingsInjector implements TraditionSettingsSubcomponent {
            /**
             * Receives the builder but stores nothing from it, so no per-fragment state lives in
             * the injector.
             */
            private TraditionSettingsInjector(TraditionSettingsBuilder builder) {}


            @Override
            public void inject(TraditionSettingsFragment fragment) {
                // The returned instance is dropped; injection takes effect only through the setter
                // calls inside the helper.
                injectTraditionSettings(fragment);
            }

            private TraditionSettingsFragment injectTraditionSettings(TraditionSettingsFragment instance) {
                // The base fields are set before the OTT settings fields, so the ViewModelFactory,
                // Application and both navigators are already on the fragment when
                // OttSettingsInjector runs.
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                // DoubleCheck.lazy returns a new Lazy on each call. That Lazy calls the provider
                // on its first get() and returns the cached result afterwards, so each fragment
                // resolves the video controller only if and when it uses it.
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                // OttSettingsInjector.inject is overloaded. Java picks each call's target by the
                // static type of the argument: OttLicenseManager, SettingsPanelController, Lazy,
                // ContentManager and so on.
                OttSettingsInjector.inject(instance, ottLicenseManagerProvider.get());
                OttSettingsInjector.inject(instance, settingsPanelControllerProvider.get());
                // Only the error resolver is deferred among the settings dependencies. The other
                // eight are resolved now, so a failing provider among them surfaces during inject
                // rather than later.
                OttSettingsInjector.inject(instance, DoubleCheck.lazy(errorMessageResolverProvider));
                OttSettingsInjector.inject(instance, contentManagerProvider.get());
                OttSettingsInjector.inject(instance, languageFeatureProvider.get());
                OttSettingsInjector.inject(instance, systemFeatureProvider.get());
                OttSettingsInjector.inject(instance, skinPackageManagerProvider.get());
                OttSettingsInjector.inject(instance, analyticsTrackerProvider.get());
                OttSettingsInjector.inject(instance, settingsRepositoryProvider.get());
                return instance;
            }
        }

        /**
         * The order list uses TraditionFragmentInjector instead of BaseFragmentInjector. It
         * receives a BackKeyHandler and gets no Application or PageNavigator, unlike the other
         * fragments in this class.
         */
        private final class TraditionOrderListInjector implements TraditionOrderListSubcomponent {
            private TraditionOrderListInjector(TraditionOrderListBuilder builder) {}


            @Override
            public void inject(TraditionOrderListFragment fragment) {
                injectTraditionOrderList(fragment);
            }

            private TraditionOrderListFragment injectTraditionOrderList(TraditionOrderListFragment instance) {
                // The ViewModelFactory and back-key handler go through the tradition helper first;
                // the order-list-specific fields follow.
                TraditionFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                TraditionFragmentInjector.inject(instance, backKeyHandlerProvider.get());
                OrderListInjector.inject(instance, agreementNavigatorProvider.get());
                OrderListInjector.inject(instance, DoubleCheck.lazy(errorMessageResolverProvider));
                OrderListInjector.inject(instance, songShareManagerProvider.get());
                // Java erases Lazy<ErrorMessageResolver> and Lazy<CloudSongManager> to the same
                // parameter type, so two overloads named inject could not both take a Lazy. The
                // cloud song dependency therefore has its own method name.
                OrderListInjector.injectCloudSong(instance, DoubleCheck.lazy(cloudSongManagerProvider));
                OrderListInjector.inject(instance, songRecordManagerProvider.get());
                // Here the video controller is resolved eagerly with get(), while the other
                // fragments receive it through DoubleCheck.lazy. Injecting the order list
                // therefore always calls the video controller provider.
                OrderListInjector.inject(instance, videoControllerProvider.get());
                return instance;
            }
        }

        /**
         * The order list's seed-then-build builder. buildSubcomponent returns the typed
         * subcomponent, and build returns the same new injector through the AndroidInjector type.
         */
        private final class TraditionOrderListBuilder extends TraditionOrderListSubcomponent.Builder {
            private TraditionOrderListFragment fragment;

            @Override
            public void seedInstance(TraditionOrderListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionOrderListSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionOrderListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionOrderListInjector(this);
            }
            @Override
            public AndroidInjector<TraditionOrderListFragment> build() { return buildSubcomponent(); }
        }

        /**
         * Rank, play list, quick search, singer list and song list share the same five base steps.
         * Each then adds the list feature and, where it needs them, the OTT fields.
         */
        private final class TraditionRankInjector implements TraditionRankSubcomponent {
            private TraditionRankInjector(TraditionRankBuilder builder) {}


            @Override
            public void inject(TraditionRankFragment fragment) {
                injectTraditionRank(fragment);
            }

            private TraditionRankFragment injectTraditionRank(TraditionRankFragment instance) {
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                // The list dependency is set through the generic rank helper before the license
                // manager goes through the OTT rank helper, following the base-then-specific order
                // used throughout.
                RankFragmentInjector.inject(instance, listFeatureProvider.get());
                OttRankInjector.inject(instance, ottLicenseManagerProvider.get());
                return instance;
            }
        }

        /**
         * Same contract as the other builders: seedInstance rejects null, and buildSubcomponent
         * throws if nothing was seeded.
         */
        private final class TraditionRankBuilder extends TraditionRankSubcomponent.Builder {
            private TraditionRankFragment fragment;

            @Override
            public void seedInstance(TraditionRankFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionRankSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionRankFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionRankInjector(this);
            }
            @Override
            public AndroidInjector<TraditionRankFragment> build() { return buildSubcomponent(); }
        }

        /**
         * The play list receives only the list feature after the base fields, with no license
         * manager, making it the smallest of the list injections.
         */
        private final class TraditionPlayListInjector implements TraditionPlayListSubcomponent {
            private TraditionPlayListInjector(TraditionPlayListBuilder builder) {}


            @Override
            public void inject(TraditionPlayListFragment fragment) {
                injectTraditionPlayList(fragment);
            }

            private TraditionPlayListFragment injectTraditionPlayList(TraditionPlayListFragment instance) {
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                PlayListInjector.inject(instance, listFeatureProvider.get());
                return instance;
            }
        }

        /**
         * Seed-then-build builder for the play list. Each successful build returns a new stateless
         * injector.
         */
        private final class TraditionPlayListBuilder extends TraditionPlayListSubcomponent.Builder {
            private TraditionPlayListFragment fragment;

            @Override
            public void seedInstance(TraditionPlayListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionPlayListSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionPlayListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionPlayListInjector(this);
            }
            @Override
            public AndroidInjector<TraditionPlayListFragment> build() { return buildSubcomponent(); }
        }

        /**
         * Quick search mirrors rank: five base fields, then the list feature, then the OTT license
         * manager.
         */
        private final class TraditionQuickSearchInjector implements TraditionQuickSearchSubcomponent {
            private TraditionQuickSearchInjector(TraditionQuickSearchBuilder builder) {}


            @Override
            public void inject(TraditionQuickSearchFragment fragment) {
                injectTraditionQuickSearch(fragment);
            }

            private TraditionQuickSearchFragment injectTraditionQuickSearch(TraditionQuickSearchFragment instance) {
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                QuickSearchInjector.inject(instance, listFeatureProvider.get());
                OttQuickSearchInjector.inject(instance, ottLicenseManagerProvider.get());
                return instance;
            }
        }

        /**
         * A build without seedInstance throws IllegalStateException; a null passed to seedInstance
         * throws NullPointerException.
         */
        private final class TraditionQuickSearchBuilder extends TraditionQuickSearchSubcomponent.Builder {
            private TraditionQuickSearchFragment fragment;

            @Override
            public void seedInstance(TraditionQuickSearchFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionQuickSearchSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionQuickSearchFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionQuickSearchInjector(this);
            }
            @Override
            public AndroidInjector<TraditionQuickSearchFragment> build() { return buildSubcomponent(); }
        }

        /**
         * Singer list follows the same sequence as quick search, using its own singer-list and OTT
         * singer-list helpers.
         */
        private final class TraditionSingerListInjector implements TraditionSingerListSubcomponent {
            private TraditionSingerListInjector(TraditionSingerListBuilder builder) {}


            @Override
            public void inject(TraditionSingerListFragment fragment) {
                injectTraditionSingerList(fragment);
            }

            private TraditionSingerListFragment injectTraditionSingerList(TraditionSingerListFragment instance) {
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                SingerListInjector.inject(instance, listFeatureProvider.get());
                OttSingerListInjector.inject(instance, ottLicenseManagerProvider.get());
                return instance;
            }
        }

        /**
         * Builder for the singer list. The seeded fragment is only checked for presence and is not
         * passed to the injector.
         */
        private final class TraditionSingerListBuilder extends TraditionSingerListSubcomponent.Builder {
            private TraditionSingerListFragment fragment;

            @Override
            public void seedInstance(TraditionSingerListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionSingerListSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    throw new IllegalStateException(TraditionSingerListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionSingerListInjector(this);
            }
            @Override
            public AndroidInjector<TraditionSingerListFragment> build() { return buildSubcomponent(); }
        }

        /**
         * Song list is the only list fragment that also receives an advert dependency, set last,
         * after the license manager.
         */
        private final class TraditionSongListInjector implements TraditionSongListSubcomponent {
            private TraditionSongListInjector(TraditionSongListBuilder builder) {}


            @Override
            public void inject(TraditionSongListFragment fragment) {
                injectTraditionSongList(fragment);
            }

            private TraditionSongListFragment injectTraditionSongList(TraditionSongListFragment instance) {
                BaseFragmentInjector.inject(instance, viewModelFactoryProvider.get());
                BaseFragmentInjector.inject(instance, application);
                BaseFragmentInjector.inject(instance, DoubleCheck.lazy(videoControllerProvider));
                BaseFragmentInjector.inject(instance, pageNavigatorProvider.get());
                BaseFragmentInjector.inject(instance, agreementNavigatorProvider.get());
                SongListInjector.inject(instance, listFeatureProvider.get());
                OttSongListInjector.inject(instance, ottLicenseManagerProvider.get());
                // Both OTT song-list values use one helper method name, with the parameter type
                // choosing the overload.
                OttSongListInjector.inject(instance, playlistAdvertManagerProvider.get());
                return instance;
            }
        }

        /**
         * Builder for the song list, under the same seed-then-build contract as the other fragment
         * builders.
         */
        private final class TraditionSongListBuilder extends TraditionSongListSubcomponent.Builder {
            private TraditionSongListFragment fragment;

            @Override
            public void seedInstance(TraditionSongListFragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
            }

            public TraditionSongListSubcomponent buildSubcomponent() {
                if (fragment == null) {
                    // For a missed seedInstance call the message reads
                    // "com.belbevio.muse.desktop.ui.tradition.songlist.TraditionSongListFragment
                    // must be set", which points straight at the builder that failed.
                    throw new IllegalStateException(TraditionSongListFragment.class.getCanonicalName() + " must be set");
                }
                return new TraditionSongListInjector(this);
            }
            @Override
            public AndroidInjector<TraditionSongListFragment> build() { return buildSubcomponent(); }
        }
    }
}
