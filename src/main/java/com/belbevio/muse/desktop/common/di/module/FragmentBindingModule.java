/*
 * Declares one injector per page class so dagger.android can inject those pages.
 * ActivityBindingModule installs this module only in MainActivity's injector, so each page
 * injector is a child of it and sees MainActivity's bindings as well as the app's singletons.
 * AgeTestActivity's injector knows none of these pages. Lookup is by the page's exact runtime
 * class, so a subclass of a listed page still needs a line of its own. The abstract methods are
 * never called; Dagger reads only their return types.
 */
package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.desktop.ui.base.main.home.tpl.HomeTplFragment;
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

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The pages App injects when they attach (every ViewLifecycle page needs its line here, or its
 * injection fails): every page and dialog page of the three styles, in the order of their names.
 */
@Module
public abstract class FragmentBindingModule {

    /**
     * Ott style's app store page. With no modules listed, its injector adds only the page instance
     * itself to what MainActivity's injector offers.
     */
    @ContributesAndroidInjector
    abstract AppStoreFragment bindAppStoreFragment();

    /**
     * From ott.setting.audio; only the ott style binds an audio config page here.
     */
    @ContributesAndroidInjector
    abstract AudioConfigFragment bindAudioConfigFragment();

    /**
     * The only page from ui.base.main.home.tpl, outside the three style packages.
     */
    @ContributesAndroidInjector
    abstract HomeTplFragment bindHomeTplFragment();

    /**
     * A second tradition home pager beside TraditionHomePagerFragment; each class is its own key.
     */
    @ContributesAndroidInjector
    abstract KtvTraditionHomePagerFragment bindKtvTraditionHomePagerFragment();

    /**
     * From ott.network; no other style binds its own no-network page here.
     */
    @ContributesAndroidInjector
    abstract NoNetworkDialogFragment bindNoNetworkDialogFragment();

    /**
     * First of the ott.license pages, which have no tradition or tabsTradition counterparts in
     * this list.
     */
    @ContributesAndroidInjector
    abstract OttActivateFragment bindOttActivateFragment();

    /**
     * From ott.serialno, not ott.license, though it sorts beside OttActivateFragment.
     */
    @ContributesAndroidInjector
    abstract OttActivateSerialNoFragment bindOttActivateSerialNoFragment();

    /**
     * From ott.setting.pubplay, paired there with OttSettingPubPlayFragment.
     */
    @ContributesAndroidInjector
    abstract OttAddPubPlayFragment bindOttAddPubPlayFragment();

    /**
     * From ott.dialog.volume, the package of the VolumeState singleton that AppModule provides.
     */
    @ContributesAndroidInjector
    abstract OttAudioSyncFragment bindOttAudioSyncFragment();

    /**
     * The near-expired variant below is a separate class and so needs a separate line.
     */
    @ContributesAndroidInjector
    abstract OttConnectAgentFragment bindOttConnectAgentFragment();

    /**
     * Not covered by OttConnectAgentFragment's line even if it extends that class, since lookup is
     * by exact class.
     */
    @ContributesAndroidInjector
    abstract OttConnectAgentNearExpiredFragment bindOttConnectAgentNearExpiredFragment();

    /**
     * Ott disco page; TraditionDiscoFragment and TabsTraditionDiscoFragment are bound separately
     * below.
     */
    @ContributesAndroidInjector
    abstract OttDiscoFragment bindOttDiscoFragment();

    /**
     * From ott.setting.network.ethernet; each of the three styles has its own ethernet page.
     */
    @ContributesAndroidInjector
    abstract OttEthernetFragment bindOttEthernetFragment();

    /**
     * Gift code page from ott.license; its sibling OttGiftCodeLicenseFragment follows.
     */
    @ContributesAndroidInjector
    abstract OttGiftCodeExchangeFragment bindOttGiftCodeExchangeFragment();

    /**
     * Second gift code page from ott.license.
     */
    @ContributesAndroidInjector
    abstract OttGiftCodeLicenseFragment bindOttGiftCodeLicenseFragment();

    /**
     * Ott home pager; the tradition and tabsTradition home pagers are separate keys.
     */
    @ContributesAndroidInjector
    abstract OttHomePagerFragment bindOttHomePagerFragment();

    /**
     * From ott.launch; only the ott style binds a launch page in this list.
     */
    @ContributesAndroidInjector
    abstract OttLaunchFragment bindOttLaunchFragment();

    /**
     * Another ott.license page, with MainActivity's injector as its parent like the rest.
     */
    @ContributesAndroidInjector
    abstract OttLicenseInfoFragment bindOttLicenseInfoFragment();

    /**
     * Ott main page; TraditionMainFragment and TabsTraditionMainFragment are its counterparts.
     */
    @ContributesAndroidInjector
    abstract OttMainFragment bindOttMainFragment();

    /**
     * From ott.setting.network.networktest; no other style binds a network test page here.
     */
    @ContributesAndroidInjector
    abstract OttNetworkTestFragment bindOttNetworkTestFragment();

    /**
     * Ott order list; tradition has one too, tabsTradition none in this list.
     */
    @ContributesAndroidInjector
    abstract OttOrderListFragment bindOttOrderListFragment();

    /**
     * Ott play list; all three styles bind one.
     */
    @ContributesAndroidInjector
    abstract OttPlayListFragment bindOttPlayListFragment();

    /**
     * Ott quick search; all three styles bind one.
     */
    @ContributesAndroidInjector
    abstract OttQuickSearchFragment bindOttQuickSearchFragment();

    /**
     * Ott rank page; all three styles bind one.
     */
    @ContributesAndroidInjector
    abstract OttRankFragment bindOttRankFragment();

    /**
     * ott.license page; PaysingRechargeFragment from the same package is a distinct key.
     */
    @ContributesAndroidInjector
    abstract OttRechargeFragment bindOttRechargeFragment();

    /**
     * ott.license page bound apart from OttRechargeFragment.
     */
    @ContributesAndroidInjector
    abstract OttRechargeSuccessFragment bindOttRechargeSuccessFragment();

    /**
     * From ott.setting.ui, the only page of that package.
     */
    @ContributesAndroidInjector
    abstract OttSettingMarqueeFragment bindOttSettingMarqueeFragment();

    /**
     * ott.setting.pubplay page alongside OttAddPubPlayFragment.
     */
    @ContributesAndroidInjector
    abstract OttSettingPubPlayFragment bindOttSettingPubPlayFragment();

    /**
     * From ott.setting.screen; each style has its own setting screen page.
     */
    @ContributesAndroidInjector
    abstract OttSettingScreenFragment bindOttSettingScreenFragment();

    /**
     * Settings page from ott.setting; tradition and tabsTradition have their own.
     */
    @ContributesAndroidInjector
    abstract OttSettingsFragment bindOttSettingsFragment();

    /**
     * Ott singer list; all three styles bind one.
     */
    @ContributesAndroidInjector
    abstract OttSingerListFragment bindOttSingerListFragment();

    /**
     * Ott song list, a distinct key from OttSongListRecommendFragment.
     */
    @ContributesAndroidInjector
    abstract OttSongListFragment bindOttSongListFragment();

    /**
     * From ott.songrecommend, a package separate from ott.songlist.
     */
    @ContributesAndroidInjector
    abstract OttSongListRecommendFragment bindOttSongListRecommendFragment();

    /**
     * From ott.udiskplay; note the capital D, unlike OttUdiskAddSongFragment.
     */
    @ContributesAndroidInjector
    abstract OttUDiskPlayFragment bindOttUDiskPlayFragment();

    /**
     * From ott.setting.udisk, not ott.udiskplay.
     */
    @ContributesAndroidInjector
    abstract OttUdiskAddSongFragment bindOttUdiskAddSongFragment();

    /**
     * From ott.usermv; no other style binds a UserMv page here.
     */
    @ContributesAndroidInjector
    abstract OttUserMvFragment bindOttUserMvFragment();

    /**
     * From ott.setting.network.wifi; each style has its own wifi page.
     */
    @ContributesAndroidInjector
    abstract OttWifiFragment bindOttWifiFragment();

    /**
     * From ott.license despite lacking the Ott prefix.
     */
    @ContributesAndroidInjector
    abstract PaysingRechargeFragment bindPaysingRechargeFragment();

    /**
     * First of the tabsTradition pages, which run in name order to TabsTraditionWifiFragment.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionAppStoreFragment bindTabsTraditionAppStoreFragment();

    /**
     * tabsTradition disco page.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionDiscoFragment bindTabsTraditionDiscoFragment();

    /**
     * From tabsTradition.setting.network.ethernet.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionEthernetFragment bindTabsTraditionEthernetFragment();

    /**
     * tabsTradition home pager.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionHomePagerFragment bindTabsTraditionHomePagerFragment();

    /**
     * tabsTradition main page.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionMainFragment bindTabsTraditionMainFragment();

    /**
     * tabsTradition play list.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionPlayListFragment bindTabsTraditionPlayListFragment();

    /**
     * tabsTradition quick search.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionQuickSearchFragment bindTabsTraditionQuickSearchFragment();

    /**
     * tabsTradition rank page.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionRankFragment bindTabsTraditionRankFragment();

    /**
     * From tabsTradition.setting.screen.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionSettingScreenFragment bindTabsTraditionSettingScreenFragment();

    /**
     * From tabsTradition.setting.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionSettingsFragment bindTabsTraditionSettingsFragment();

    /**
     * tabsTradition singer list.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionSingerListFragment bindTabsTraditionSingerListFragment();

    /**
     * tabsTradition song list.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionSongListFragment bindTabsTraditionSongListFragment();

    /**
     * tabsTradition U disk play page.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionUDiskPlayFragment bindTabsTraditionUDiskPlayFragment();

    /**
     * From tabsTradition.setting.network.wifi; last of that style.
     */
    @ContributesAndroidInjector
    abstract TabsTraditionWifiFragment bindTabsTraditionWifiFragment();

    /**
     * First of the pages from ui.tradition, which run in name order to TraditionWifiFragment.
     */
    @ContributesAndroidInjector
    abstract TraditionAppStoreFragment bindTraditionAppStoreFragment();

    /**
     * tradition disco page.
     */
    @ContributesAndroidInjector
    abstract TraditionDiscoFragment bindTraditionDiscoFragment();

    /**
     * From tradition.setting.network.ethernet.
     */
    @ContributesAndroidInjector
    abstract TraditionEthernetFragment bindTraditionEthernetFragment();

    /**
     * tradition home pager, separate from the Ktv one above.
     */
    @ContributesAndroidInjector
    abstract TraditionHomePagerFragment bindTraditionHomePagerFragment();

    /**
     * tradition main page.
     */
    @ContributesAndroidInjector
    abstract TraditionMainFragment bindTraditionMainFragment();

    /**
     * tradition order list, the counterpart of OttOrderListFragment.
     */
    @ContributesAndroidInjector
    abstract TraditionOrderListFragment bindTraditionOrderListFragment();

    /**
     * tradition play list.
     */
    @ContributesAndroidInjector
    abstract TraditionPlayListFragment bindTraditionPlayListFragment();

    /**
     * tradition quick search.
     */
    @ContributesAndroidInjector
    abstract TraditionQuickSearchFragment bindTraditionQuickSearchFragment();

    /**
     * tradition rank page.
     */
    @ContributesAndroidInjector
    abstract TraditionRankFragment bindTraditionRankFragment();

    /**
     * From tradition.setting.screen.
     */
    @ContributesAndroidInjector
    abstract TraditionSettingScreenFragment bindTraditionSettingScreenFragment();

    /**
     * From tradition.setting.
     */
    @ContributesAndroidInjector
    abstract TraditionSettingsFragment bindTraditionSettingsFragment();

    /**
     * tradition singer list.
     */
    @ContributesAndroidInjector
    abstract TraditionSingerListFragment bindTraditionSingerListFragment();

    /**
     * tradition song list.
     */
    @ContributesAndroidInjector
    abstract TraditionSongListFragment bindTraditionSongListFragment();

    /**
     * tradition U disk play page.
     */
    @ContributesAndroidInjector
    abstract TraditionUDiskPlayFragment bindTraditionUDiskPlayFragment();

    /**
     * From tradition.setting.network.wifi; last of that style.
     */
    @ContributesAndroidInjector
    abstract TraditionWifiFragment bindTraditionWifiFragment();

    /**
     * From ott.setting.displaymode though it lacks the Ott prefix.
     */
    @ContributesAndroidInjector
    abstract TvDisplayModeFragment bindTvDisplayModeFragment();

    /**
     * From ott.license. A new page's line goes in by name order and only serves pages injected
     * through MainActivity's injector.
     */
    @ContributesAndroidInjector
    abstract VipExperienceFragment bindVipExperienceFragment();
}
