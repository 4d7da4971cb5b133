/*
 * Maps each navigation request from the traditional tabs UI to a concrete fragment. Pages that
 * join the caller's back stack are pushed with BaseFragment.start, some with the extra argument 2
 * and some through the one-argument overload; overlays are opened through static helpers on the
 * activity's support FragmentManager. Settings screens are built from the SettingsTree passed to
 * the constructor: openSettings uses the root's children directly, while the network and other
 * settings pages first look up their items with getSettingsItems. reopenSecondFragment unwinds the
 * stack back to the second fragment the manager holds.
 */
package com.belbevio.muse.desktop.ui.base.navigation2;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeSuccessFragment;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment;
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
import com.belbevio.muse.desktop.ui.tradition.orderlist.TraditionOrderListFragment;

import java.util.ArrayList;
import java.util.List;
import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Navigator for the traditional tabs layout: starts pages through the Fragmentation
 * library or shows them on the activity's FragmentManager.
 */
public class FragmentRouter implements Navigator {

    /**
     * Only root.children of this tree is read, in openSettings and getSettingsItems. The field
     * keeps a reference, so changes made to the tree later are seen by later calls.
     */
    private final SettingsTree settingsTree;

    public FragmentRouter(SettingsTree settingsTree) {
        this.settingsTree = settingsTree;
    }

    @Override
    public void openMainTab(BaseFragment fragment) {
        // Passes false to replaceFragment, so the main tab takes the caller's place through
        // replaceFragment instead of being pushed with start like the other pages here.
        fragment.replaceFragment(TabsTraditionMainFragment.newInstance(), false);
    }

    @Override
    public Class<?> getHomeFragmentClass() {
        // Returns the class rather than an instance, so no fragment is created by this call.
        return TabsTraditionHomePagerFragment.class;
    }

    @Override
    public void reopenSecondFragment(BaseFragment baseFragment, Runnable action, String extraTagOrId) {
        // With no result from getFragmentManager() the call returns quietly and no fragment is reopened.
        if (baseFragment.getFragmentManager() == null) {
            return;
        }
        // Index 1 is the second entry in the order the manager reports its fragments. With one
        // fragment or none, nothing is popped and action never runs.
        List<Fragment> fragments = baseFragment.getFragmentManager().getFragments();
        if (fragments.size() > 1) {
            // The cast throws if that entry is not a BaseFragment.
            BaseFragment secondFragment = (BaseFragment) fragments.get(1);
            // In Fragmentation's popTo, true means the target fragment itself is popped too, and
            // action runs after the pop finishes.
            secondFragment.popTo(secondFragment.getClass(), true, action);
        }
    }

    @Override
    public void openSingerList(BaseFragment fragment) {
        // Uses the two-argument start with 2, like most pushed pages here; the song-list and
        // settings entries below call the one-argument overload instead.
        fragment.start(TabsTraditionSingerListFragment.newAreaTypeInstance(), 2);
    }

    @Override
    public void openSingerListGrouped(BaseFragment fragment) {
        fragment.start(TabsTraditionSingerListFragment.newGcwInstance(), 2);
    }

    @Override
    public void openSongList(BaseFragment fragment) {
        // The cast selects the one-argument start overload. openSongList, openSongListFavorites
        // and openSongListVariant all build newPlaylistAdvertInstance, so they lead to the same
        // page.
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistAdvertInstance());
    }

    @Override
    public void openSongListAlt(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newGlobalInstance());
    }

    @Override
    public void openSongListFavorites(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistAdvertInstance());
    }

    @Override
    public void openSongListVariant(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistAdvertInstance());
    }

    @Override
    public void openSingerSongs(BaseFragment fragment, Singer singer) {
        // The Singer object is handed over whole, so the song list needs no further lookup here.
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newSingerInstance3(singer));
    }

    @Override
    public void openSongListByNames(BaseFragment fragment, String singerName, String category) {
        // singerName and category are forwarded in that order to newSingerIdInstance3.
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newSingerIdInstance3(singerName, category));
    }

    @Override
    public void openSongListHistory(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistNewInstance());
    }

    @Override
    public void openSongListRecommended(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistHotInstance());
    }

    @Override
    public void openSongListRanked(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newPlaylistTiktokInstance());
    }

    @Override
    public void openSongListAll(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSongListFragment.newLocalInstance());
    }

    @Override
    public void openSongListPage(BaseFragment fragment) {
        fragment.start(TabsTraditionSongListFragment.newRecentInstance(), 2);
    }

    @Override
    public void openSongListSecondary(BaseFragment fragment) {
        fragment.start(TabsTraditionSongListFragment.newFavoriteInstance(), 2);
    }

    @Override
    public void openPlayList(BaseFragment fragment) {
        fragment.start(TabsTraditionPlayListFragment.newInstance(), 2);
    }

    @Override
    public void openPlayListAlt(BaseFragment fragment) {
        fragment.start(TabsTraditionPlayListFragment.newDramaInstance(), 2);
    }

    @Override
    public void openPlaylistSongs(BaseFragment fragment, Playlist song) {
        // The Playlist parameter, named song, is passed whole to newPlaylistInstance3.
        fragment.start(TabsTraditionSongListFragment.newPlaylistInstance3(song), 2);
    }

    @Override
    public void openSongListByMetadata(BaseFragment fragment, String albumId, String albumScope, String audioId) {
        // Only albumId and albumScope are forwarded to newPlaylistIdInstance3.
        fragment.start(TabsTraditionSongListFragment.newPlaylistIdInstance3(albumId, albumScope), 2);
    }

    @Override
    public void openRankList(BaseFragment fragment) {
        fragment.start(TabsTraditionRankFragment.newInstance(), 2);
    }

    @Override
    public void openQuickSearch(BaseFragment fragment) {
        fragment.start(TabsTraditionQuickSearchFragment.newInstance(), 2);
    }

    @Override
    public void addToOrderList(BaseFragment fragment, AppCompatActivity context) {
        // The order list is shown on the activity's support FragmentManager, not pushed on the
        // caller's stack. The three order-list methods differ only in the helper they call: open,
        // openForDownload or openForSang.
        TraditionOrderListFragment.open(context.getSupportFragmentManager());
    }

    @Override
    public void removeFromOrderList(BaseFragment fragment, AppCompatActivity context) {
        TraditionOrderListFragment.openForDownload(context.getSupportFragmentManager());
    }

    @Override
    public void moveInOrderList(BaseFragment fragment, AppCompatActivity context) {
        TraditionOrderListFragment.openForSang(context.getSupportFragmentManager());
    }

    @Override
    public void handleTemplate(BaseFragment fragment, TemplateItem templateItem) {
    }

    @Override
    public void onSaveState(BaseFragment fragment) {
    }

    @Override
    public void onRestore(BaseFragment fragment) {
    }

    @Override
    public void openAppStore(BaseFragment fragment) {
        fragment.start(TabsTraditionAppStoreFragment.newInstance(), 2);
    }

    @Override
    public void openSettings(BaseFragment fragment) {
        // The whole top level of the tree becomes the content of PAGE_SETTING, unlike the other
        // settings pages, which get one subtree.
        fragment.start(TabsTraditionSettingsFragment.newInstance3(SettingsPage.PAGE_SETTING, settingsTree.root.children), 2);
    }

    @Override
    public void openNetworkSettings(BaseFragment fragment, boolean isDialog) {
        // In dialog mode the call goes through fragment.getParentFragment() instead of the given fragment. That
        // result must be a BaseFragment or the cast throws.
        if (isDialog) {
            fragment = (BaseFragment) fragment.getParentFragment();
        }
        // The items are the children of the first top-level entry whose page is PAGE_NETWORK, or
        // an empty array if there is none.
        fragment.start((ISupportFragment) TabsTraditionSettingsFragment.newInstance3(SettingsPage.PAGE_NETWORK, getSettingsItems(SettingsPage.PAGE_NETWORK)));
    }

    /**
     * Scans root.children in order and returns the children of the first non-null entry whose page
     * is the same object as page. Example: with top-level entries [null, A(page = PAGE_NETWORK,
     * children = [x, y]), B(page = PAGE_NETWORK)], the null is skipped and A matches, so the
     * result is [x, y]; B is never reached because of the break.
     */
    public SettingsItem[] getSettingsItems(SettingsPage page) {
        // Starting from an empty array means a page with no match yields zero items instead of
        // null.
        SettingsItem[] items = new SettingsItem[0];
        for (SettingsItem i : settingsTree.root.children) {
            if (i != null && page == i.page) {
                items = i.children;
                break;
            }
        }
        return items;
    }

    @Override
    public void openSettingsPage(BaseFragment fragment, SettingsPage page) {
        // Unlike openNetworkSettings, this always goes through fragment.getParentFragment(), whatever kind of
        // fragment the caller is.
        BaseFragment f = (BaseFragment) fragment.getParentFragment();
        // The items are looked up before start so the new fragment is built with its full content.
        SettingsItem[] items = getSettingsItems(page);
        f.start((ISupportFragment) TabsTraditionSettingsFragment.newInstance3(page, items));
    }

    @Override
    public void openWifiSettings(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionWifiFragment.newInstance());
    }

    @Override
    public void openEthernetSettings(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionEthernetFragment.newInstance());
    }

    @Override
    public void showLicenseInfo(AppCompatActivity context) {
        // Dialog-style screens from here on are shown through static helpers on the activity's
        // support FragmentManager, so they sit outside the Fragmentation stack the start calls
        // use.
        OttLicenseInfoFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showRechargeSuccess(AppCompatActivity context) {
        OttRechargeSuccessFragment.showSuccess(context.getSupportFragmentManager());
    }

    @Override
    public void showNoNetworkDialog(AppCompatActivity context) {
        NoNetworkDialogFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void openScreenSettings(BaseFragment fragment) {
        fragment.start((ISupportFragment) TabsTraditionSettingScreenFragment.newInstance());
    }

    @Override
    public void showNetworkTest(AppCompatActivity context) {
        OttNetworkTestFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showUserMv(AppCompatActivity context, String inviteCode) {
        // TextUtils.isEmpty is true for both null and an empty string, so either case opens the
        // plain screen; only a non-empty code reaches showMv.
        if (TextUtils.isEmpty(inviteCode)) {
            OttUserMvFragment.show(context.getSupportFragmentManager());
        } else {
            OttUserMvFragment.showMv(context.getSupportFragmentManager(), inviteCode);
        }
    }

    @Override
    public void showUdiskAddSong(AppCompatActivity context) {
        OttUdiskAddSongFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showRecommendSongs(AppCompatActivity context, ArrayList<Song> songs) {
        // The song list is handed to the helper as given, with no copy or filtering here.
        OttSongListRecommendFragment.show(context.getSupportFragmentManager(), songs);
    }

    @Override
    public void showPubPlaySettings(AppCompatActivity context) {
        OttSettingPubPlayFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showAddPubPlay(AppCompatActivity context) {
        OttAddPubPlayFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showDisplayMode(AppCompatActivity context) {
        TvDisplayModeFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void showAudioConfig(AppCompatActivity context) {
        AudioConfigFragment.show(context.getSupportFragmentManager());
    }

    @Override
    public void openDisco(BaseFragment fragment) {
        // The disco and U-disk pages are pushed the same way as the other two-argument start
        // pages.
        fragment.start(TabsTraditionDiscoFragment.newInstance(), 2);
    }

    @Override
    public void openUDiskPlay(BaseFragment fragment) {
        fragment.start(TabsTraditionUDiskPlayFragment.newInstance(), 2);
    }
}
