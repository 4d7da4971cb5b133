/*
 * Wires the app's dependency graph so screens can be injected. The outer component holds providers
 * for app-wide services such as the player, repositories, DAOs and managers. An inner activity
 * subcomponent, built from a builder seeded with an AgeTestActivity, fills a table that maps
 * fragment classes to providers of per-fragment subcomponent builders. A
 * DispatchingAndroidInjector made from that table finds a fragment's builder by class; once that
 * builder is seeded with the fragment, it builds a subcomponent whose inject method sets the
 * fragment's fields from the outer component's providers. Every builder shown works the same way:
 * call seedInstance first, then build, which throws if nothing was seeded.
 */
package com.belbevio.muse.desktop.common.di;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.di.module.AgeTestActivityModule;
import com.belbevio.muse.desktop.common.di.module.AppStoreFragmentModule;
import com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttConnectAgentNearExpiredFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttDiscoFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttEthernetFragmentModule;
import com.belbevio.muse.desktop.common.di.module.OttLaunchFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionHomePagerFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionMainFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionQuickSearchFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionSingerListFragmentModule;
import com.belbevio.muse.desktop.common.di.module.TraditionSongListFragmentModule;
import com.belbevio.muse.desktop.data.AppModule;
import com.belbevio.muse.desktop.data.AuthRepository;
import com.belbevio.muse.desktop.data.DeviceRepository;
import com.belbevio.muse.desktop.data.SettingsRepository;
import com.belbevio.muse.desktop.data.SongRepository;
import com.belbevio.muse.desktop.db.dao.PlaylistDao;
import com.belbevio.muse.desktop.db.dao.SongDao;
import com.belbevio.muse.desktop.feature.fragment.FragmentFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.player.PlayerManager;
import com.belbevio.muse.desktop.feature.record.RecordManager;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.voice.control.VoiceControlManager;
import com.belbevio.muse.desktop.network.httpserver.HttpServerManager;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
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
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseFragmentInjector;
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
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import java.util.Map;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    /**
     * The module instance backing the app-level bindings. Keep it in this root component so any
     * provider that needs it uses this one instance.
     */
    private AppModule appModule;
    /**
     * Each Provider field defers creating its service until get() is called. How often a new
     * instance comes back depends on how that provider was bound, not on this field.
     */
    private Provider<PlayerManager> playerManagerProvider;
    /**
     * Holds a Provider, not the repository itself, despite the name; callers must call get() to
     * reach the AuthRepository.
     */
    private Provider<AuthRepository> authRepository;
    private Provider<SongDao> songDaoProvider;
    private Provider<SongRepository> songRepositoryProvider;
    private Provider<SettingsRepository> settingsRepositoryProvider;
    private Provider<RecordManager> recordManagerProvider;
    private Provider<VoiceControlManager> voiceControlManagerProvider;
    private Provider<HttpServerManager> httpServerManagerProvider;
    private Provider<DeviceRepository> deviceRepositoryProvider;
    /**
     * The Application the graph was created for, kept so bindings that need an Android context can
     * get it from the root.
     */
    private Application application;
    /**
     * Supplies the builder that turns an AgeTestActivity into its ActivitySubcomponentImpl, the
     * subcomponent that holds the fragment injector table below.
     */
    private Provider<AgeTestActivityModule.AgeTestActivitySubcomponent.Builder> ageTestActivitySubcomponentBuilderProvider;
    /**
     * Supplies the SkinPackageManager despite its field name; use it as declared when wiring skin
     * or template features.
     */
    private Provider<SkinPackageManager> templateFeature;
    private Provider<PlaylistDao> playlistDaoProvider;

    private final class AgeTestActivitySubcomponentBuilder extends AgeTestActivityModule.AgeTestActivitySubcomponent.Builder {
        /**
         * The activity passed to seedInstance; it stays null until seedInstance runs, and build
         * checks it against that.
         */
        private AgeTestActivity activity;

        @Override
        public AgeTestActivityModule.AgeTestActivitySubcomponent build() {
            // Rejects build() when seedInstance was never called, so no subcomponent is created
            // without its activity; the message is AgeTestActivity's canonical name followed by "
            // must be set".
            if (activity == null) {
                throw new IllegalStateException(AgeTestActivity.class.getCanonicalName() + " must be set");
            }
            // Passes the whole builder to the subcomponent, whose constructor pulls what it needs
            // from it during initialize.
            return new ActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AgeTestActivity activity) {
            // A null activity fails at once with a NullPointerException from
            // Preconditions.checkNotNull, not later in build. A second call replaces the activity
            // stored by the first.
            this.activity = Preconditions.checkNotNull(activity);
        }
    }

    private final class ActivitySubcomponentImpl implements AgeTestActivityModule.AgeTestActivitySubcomponent {
        /**
         * Supplies the builder for OttLaunchFragment's subcomponent; the injector table below
         * hands it out under the OttLaunchFragment.class key.
         */
        private Provider<OttLaunchFragmentModule.OttLaunchFragmentSubcomponent.Builder> ottLaunchFragmentSubcomponentBuilderProvider;

        private final class OttConnectAgentNearExpiredFragmentSubcomponentImpl
                implements OttConnectAgentNearExpiredFragmentModule.OttConnectAgentNearExpiredFragmentSubcomponent {
            /**
             * Takes nothing from the builder; the fragment to fill in arrives later as the
             * argument of inject.
             */
            private OttConnectAgentNearExpiredFragmentSubcomponentImpl(OttConnectAgentNearExpiredFragmentSubcomponentBuilder builder) {}

            @Override
            public void inject(OttConnectAgentNearExpiredFragment fragment) {
                // Delegates to the private helper, which returns the same fragment so the steps
                // could be chained; inject itself drops that return value.
                injectOttConnectAgentNearExpiredFragment(fragment);
            }

            private OttConnectAgentNearExpiredFragment injectOttConnectAgentNearExpiredFragment(OttConnectAgentNearExpiredFragment fragment) {
                // Sets the view model factory first, then the fragment feature, then the license
                // manager, calling each provider's get() once for this fragment. The casts narrow
                // the providers' results to the types the injector methods take; a provider that
                // yields another type would throw ClassCastException here.
                BaseFragmentInjector.injectViewModelFactory(fragment,
                        (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
                BaseFragmentInjector.injectFragmentFeature(fragment,
                        (FragmentFeature) AppComponentImpl.this.fragmentFeatureProvider.get());
                // Only this injection step goes beyond the shared base-fragment fields; it relies
                // on the outer component's license manager provider, so that provider must be
                // ready before any fragment is injected.
                OttLicenseFragmentInjector.injectLicenseManager(fragment,
                        (OttLicenseManager) AppComponentImpl.this.ottLicenseManagerProvider.get());
                // Returns the same instance it was given, now with all three fields set.
                return fragment;
            }
        }

        private final class OttConnectAgentNearExpiredFragmentSubcomponentBuilder
                extends OttConnectAgentNearExpiredFragmentModule.OttConnectAgentNearExpiredFragmentSubcomponent.Builder {
            private OttConnectAgentNearExpiredFragment fragment;

            @Override
            public OttConnectAgentNearExpiredFragmentModule.OttConnectAgentNearExpiredFragmentSubcomponent build() {
                // Guards build() the same way as the activity builder: a missing fragment gives an
                // IllegalStateException naming OttConnectAgentNearExpiredFragment's canonical
                // name.
                if (fragment == null) {
                    throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName()
                            + " must be set");
                }
                return new OttConnectAgentNearExpiredFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
                // Null is rejected right away by checkNotNull, and calling it again overwrites the
                // fragment held from before.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class OttDiscoFragmentSubcomponentBuilder extends OttDiscoFragmentModule.OttDiscoFragmentSubcomponent.Builder {
            private OttDiscoFragment fragment;

            @Override
            public OttDiscoFragmentModule.OttDiscoFragmentSubcomponent build() {
                // Follows the seed-then-build rule: if seedInstance was never called, build throws
                // IllegalStateException with OttDiscoFragment's canonical name plus " must be
                // set".
                if (fragment == null) {
                    throw new IllegalStateException(OttDiscoFragment.class.getCanonicalName() + " must be set");
                }
                return new OttDiscoFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(OttDiscoFragment fragment) {
                // Stores the disco fragment only after checkNotNull, so build's null check can
                // fail only when this method was never called.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class OttEthernetFragmentSubcomponentBuilder extends OttEthernetFragmentModule.OttEthernetFragmentSubcomponent.Builder {
            private OttEthernetFragment fragment;

            @Override
            public OttEthernetFragmentModule.OttEthernetFragmentSubcomponent build() {
                // Follows the seed-then-build rule for the Ethernet settings fragment; a missing
                // seed stops creation with an IllegalStateException.
                if (fragment == null) {
                    throw new IllegalStateException(OttEthernetFragment.class.getCanonicalName() + " must be set");
                }
                return new OttEthernetFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(OttEthernetFragment fragment) {
                // A null Ethernet fragment fails here with a NullPointerException, before any
                // subcomponent exists.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }

        private final class AppStoreFragmentSubcomponentBuilder extends AppStoreFragmentModule.AppStoreFragmentSubcomponent.Builder {
            private AppStoreFragment fragment;

            @Override
            public AppStoreFragmentModule.AppStoreFragmentSubcomponent build() {
                // Same guard as the other fragment builders, keyed by AppStoreFragment's canonical
                // name in the message.
                if (fragment == null) {
                    throw new IllegalStateException(AppStoreFragment.class.getCanonicalName() + " must be set");
                }
                // The subcomponent is named through ActivitySubcomponentImpl, which means it is an
                // inner class of this activity subcomponent and can use the providers held here
                // and in the root.
                return new ActivitySubcomponentImpl.AppStoreFragmentSubcomponentImpl(this);
            }

            @Override
            public void seedInstance(AppStoreFragment fragment) {
                // Stores the app store fragment after the null check; seeding twice keeps only the
                // last fragment.
                this.fragment = Preconditions.checkNotNull(fragment);
            }
        }
        /**
         * Each Tradition* builder provider below feeds one entry of the injector table, keyed by
         * the fragment class of the same name.
         */
        private Provider<TraditionMainFragmentModule.TraditionMainFragmentSubcomponent.Builder> traditionMainFragmentSubcomponentBuilderProvider;
        private Provider<TraditionHomePagerFragmentModule.TraditionHomePagerFragmentSubcomponent.Builder> traditionHomePagerFragmentSubcomponentBuilderProvider;
        private Provider<KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerFragmentSubcomponent.Builder> ktvTraditionHomePagerFragmentSubcomponentBuilderProvider;
        private Provider<TraditionSongListFragmentModule.TraditionSongListFragmentSubcomponent.Builder> traditionSongListFragmentSubcomponentBuilderProvider;
        private Provider<TraditionSingerListFragmentModule.TraditionSingerListFragmentSubcomponent.Builder> traditionSingerListFragmentSubcomponentBuilderProvider;
        private Provider<TraditionQuickSearchFragmentModule.TraditionQuickSearchFragmentSubcomponent.Builder> traditionQuickSearchFragmentSubcomponentBuilderProvider;

        /**
         * Runs initialize in the constructor, so every builder provider field is assigned before
         * any code can read the injector table.
         */
        private ActivitySubcomponentImpl(AgeTestActivitySubcomponentBuilder builder) {
            initialize(builder);
        }

        // Maps each fragment class to the provider of its injector builder.
        private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> getMapOfClassOfAndProviderOfFactoryOf() {
            // The 69 given to newMapBuilder matches the 69 put calls that follow; it only presizes
            // the map, so adding or removing an entry should update it to keep the two in step.
            // Each raw (Provider) cast is needed because Java generics are invariant: a Provider
            // of a specific subcomponent Builder is not a Provider of AndroidInjector.Factory<?
            // extends Fragment>, so it cannot go into this map without the unchecked cast.
            return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(69)
                    .put(HomeTplFragment.class, (Provider) homeTplFragmentSubcomponentBuilderProvider)
                    .put(OttLaunchFragment.class, (Provider) ottLaunchFragmentSubcomponentBuilderProvider)
                    .put(OttMainFragment.class, (Provider) ottMainFragmentSubcomponentBuilderProvider)
                    .put(OttSingerListFragment.class, (Provider) ottSingerListFragmentSubcomponentBuilderProvider)
                    .put(OttSongListFragment.class, (Provider) ottSongListFragmentSubcomponentBuilderProvider)
                    .put(OttPlayListFragment.class, (Provider) ottPlayListFragmentSubcomponentBuilderProvider)
                    .put(OttRankFragment.class, (Provider) ottRankFragmentSubcomponentBuilderProvider)
                    .put(OttQuickSearchFragment.class, (Provider) ottQuickSearchFragmentSubcomponentBuilderProvider)
                    .put(OttOrderListFragment.class, (Provider) ottOrderListFragmentSubcomponentBuilderProvider)
                    .put(OttSettingsFragment.class, (Provider) ottSettingsFragmentSubcomponentBuilderProvider)
                    .put(OttWifiFragment.class, (Provider) ottWifiFragmentSubcomponentBuilderProvider)
                    .put(OttHomePagerFragment.class, (Provider) ottHomePagerFragmentSubcomponentBuilderProvider)
                    .put(OttRechargeFragment.class, (Provider) ottRechargeFragmentSubcomponentBuilderProvider)
                    .put(OttLicenseInfoFragment.class, (Provider) ottLicenseInfoFragmentSubcomponentBuilderProvider)
                    .put(OttRechargeSuccessFragment.class, (Provider) ottRechargeSuccessFragmentSubcomponentBuilderProvider)
                    .put(OttActivateFragment.class, (Provider) ottActivateFragmentSubcomponentBuilderProvider)
                    .put(NoNetworkDialogFragment.class, (Provider) noNetworkDialogFragmentSubcomponentBuilderProvider)
                    .put(AppStoreFragment.class, (Provider) appStoreFragmentSubcomponentBuilderProvider)
                    .put(OttSettingScreenFragment.class, (Provider) ottSettingScreenFragmentSubcomponentBuilderProvider)
                    .put(TraditionMainFragment.class, (Provider) traditionMainFragmentSubcomponentBuilderProvider)
                    .put(TraditionHomePagerFragment.class, (Provider) traditionHomePagerFragmentSubcomponentBuilderProvider)
                    .put(KtvTraditionHomePagerFragment.class, (Provider) ktvTraditionHomePagerFragmentSubcomponentBuilderProvider)
                    .put(TraditionSongListFragment.class, (Provider) traditionSongListFragmentSubcomponentBuilderProvider)
                    .put(TraditionSingerListFragment.class, (Provider) traditionSingerListFragmentSubcomponentBuilderProvider)
                    .put(TraditionQuickSearchFragment.class, (Provider) traditionQuickSearchFragmentSubcomponentBuilderProvider)
                    .put(TraditionPlayListFragment.class, (Provider) traditionPlayListFragmentSubcomponentBuilderProvider)
                    .put(TraditionRankFragment.class, (Provider) traditionRankFragmentSubcomponentBuilderProvider)
                    .put(TraditionOrderListFragment.class, (Provider) traditionOrderListFragmentSubcomponentBuilderProvider)
                    .put(TraditionSettingsFragment.class, (Provider) traditionSettingsFragmentSubcomponentBuilderProvider)
                    .put(TraditionSettingScreenFragment.class, (Provider) traditionSettingScreenFragmentSubcomponentBuilderProvider)
                    .put(TraditionAppStoreFragment.class, (Provider) traditionAppStoreFragmentSubcomponentBuilderProvider)
                    .put(OttNetworkTestFragment.class, (Provider) ottNetworkTestFragmentSubcomponentBuilderProvider)
                    .put(OttActivateSerialNoFragment.class, (Provider) ottActivateSerialNoFragmentSubcomponentBuilderProvider)
                    .put(OttUserMvFragment.class, (Provider) ottUserMvFragmentSubcomponentBuilderProvider)
                    .put(TraditionWifiFragment.class, (Provider) traditionWifiFragmentSubcomponentBuilderProvider)
                    .put(TraditionEthernetFragment.class, (Provider) traditionEthernetFragmentSubcomponentBuilderProvider)
                    .put(OttEthernetFragment.class, (Provider) ottEthernetFragmentSubcomponentBuilderProvider)
                    .put(OttUdiskAddSongFragment.class, (Provider) ottUdiskAddSongFragmentSubcomponentBuilderProvider)
                    .put(OttSongListRecommendFragment.class, (Provider) ottSongListRecommendFragmentSubcomponentBuilderProvider)
                    .put(OttSettingPubPlayFragment.class, (Provider) ottSettingPubPlayFragmentSubcomponentBuilderProvider)
                    .put(OttAddPubPlayFragment.class, (Provider) ottAddPubPlayFragmentSubcomponentBuilderProvider)
                    .put(TvDisplayModeFragment.class, (Provider) tvDisplayModeFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionMainFragment.class, (Provider) tabsTraditionMainFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionHomePagerFragment.class, (Provider) tabsTraditionHomePagerFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionAppStoreFragment.class, (Provider) tabsTraditionAppStoreFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionSettingsFragment.class, (Provider) tabsTraditionSettingsFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionSongListFragment.class, (Provider) tabsTraditionSongListFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionSingerListFragment.class, (Provider) tabsTraditionSingerListFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionQuickSearchFragment.class, (Provider) tabsTraditionQuickSearchFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionPlayListFragment.class, (Provider) tabsTraditionPlayListFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionRankFragment.class, (Provider) tabsTraditionRankFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionEthernetFragment.class, (Provider) tabsTraditionEthernetFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionWifiFragment.class, (Provider) tabsTraditionWifiFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionSettingScreenFragment.class, (Provider) tabsTraditionSettingScreenFragmentSubcomponentBuilderProvider)
                    .put(OttGiftCodeExchangeFragment.class, (Provider) ottGiftCodeExchangeFragmentSubcomponentBuilderProvider)
                    .put(OttGiftCodeLicenseFragment.class, (Provider) ottGiftCodeLicenseFragmentSubcomponentBuilderProvider)
                    .put(PaysingRechargeFragment.class, (Provider) paysingRechargeFragmentSubcomponentBuilderProvider)
                    .put(OttDiscoFragment.class, (Provider) ottDiscoFragmentSubcomponentBuilderProvider)
                    .put(TraditionDiscoFragment.class, (Provider) traditionDiscoFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionDiscoFragment.class, (Provider) tabsTraditionDiscoFragmentSubcomponentBuilderProvider)
                    .put(AudioConfigFragment.class, (Provider) audioConfigFragmentSubcomponentBuilderProvider)
                    .put(VipExperienceFragment.class, (Provider) vipExperienceFragmentSubcomponentBuilderProvider)
                    .put(OttSettingMarqueeFragment.class, (Provider) ottSettingMarqueeFragmentSubcomponentBuilderProvider)
                    .put(OttUDiskPlayFragment.class, (Provider) ottUDiskPlayFragmentSubcomponentBuilderProvider)
                    .put(TraditionUDiskPlayFragment.class, (Provider) traditionUDiskPlayFragmentSubcomponentBuilderProvider)
                    .put(TabsTraditionUDiskPlayFragment.class, (Provider) tabsTraditionUDiskPlayFragmentSubcomponentBuilderProvider)
                    .put(OttConnectAgentFragment.class, (Provider) ottConnectAgentFragmentSubcomponentBuilderProvider)
                    .put(OttConnectAgentNearExpiredFragment.class, (Provider) ottConnectAgentNearExpiredFragmentSubcomponentBuilderProvider)
                    .put(OttAudioSyncFragment.class, (Provider) ottAudioSyncFragmentSubcomponentBuilderProvider)
                    .build();
        }

        /**
         * Builds a new injector from a freshly built table on every call, so two calls return two
         * different injector objects. When it injects a fragment, the injector looks up that
         * fragment's runtime class as a key, takes the builder from the matching provider, seeds
         * it with the fragment, builds the subcomponent and calls inject. A fragment class that
         * has no key in the table cannot be injected through it.
         */
        private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
            // Because the table holds providers rather than builders, no fragment builder or
            // subcomponent is created until a fragment of that class is actually injected.
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
        }
    }
}
