/*
 * Maps each navigation request of the Navigator interface to a fragment change for the TV settings
 * UI; a few requests are empty and do nothing. Full screens are pushed from the calling fragment
 * with start, some with a second argument of 2, while dialog-style screens are shown on the
 * activity's support FragmentManager. The only state is the SettingsTree given to the constructor.
 * openSettings hands over the first level of that tree directly, and the page-specific settings
 * entries look up their items through getSettingsItems.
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
import com.belbevio.muse.desktop.ui.ott.appstore.AppStoreFragment;
import com.belbevio.muse.desktop.ui.ott.disco.OttDiscoFragment;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttLicenseInfoFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeSuccessFragment;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.network.NoNetworkDialogFragment;
import com.belbevio.muse.desktop.ui.ott.orderlist.OttOrderListFragment;
import com.belbevio.muse.desktop.ui.ott.playlist.OttPlayListFragment;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankFragment;
import com.belbevio.muse.desktop.ui.ott.setting.OttSettingsFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.screen.OttSettingScreenFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;
import com.belbevio.muse.desktop.ui.ott.singerlist.OttSingerListFragment;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.ui.ott.songrecommend.OttSongListRecommendFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.ott.usermv.OttUserMvFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no navigation state of its own: each call builds a fresh fragment from a factory method
 * and gives it straight to the caller's fragment or activity, so calls don't depend on each
 * other's order.
 */
public class SettingsNavigator implements Navigator {

    /**
     * Read without null checks by openSettings and getSettingsItems, so the tree, its root and the
     * root's children array must be non-null before either is called.
     */
    private final SettingsTree settingsTree;

    public SettingsNavigator(SettingsTree settingsTree) {
        this.settingsTree = settingsTree;
    }

    @Override
    public void openMainTab(BaseFragment fragment) {
        // The main tab is the one screen reached through replaceFragment instead of start; the
        // false flag is passed as is.
        fragment.replaceFragment(OttMainFragment.newInstance(), false);
    }

    @Override
    public Class<?> getHomeFragmentClass() {
        // Returns a Class, not an instance, so callers can check a fragment's type without
        // creating one.
        return OttHomePagerFragment.class;
    }

    // Pops back to the second fragment of the stack, if there is one
    @Override
    public void reopenSecondFragment(BaseFragment fragment, Runnable callback, String keyCode) {
        // If getFragmentManager() returns null, nothing is popped and the callback is never run.
        if (fragment.getFragmentManager() != null) {
            // The order of this list is the order the FragmentManager reports, and index 1 is read
            // from it as the second fragment.
            List<androidx.fragment.app.Fragment> fragments = fragment.getFragmentManager().getFragments();

            // With zero or one fragment nothing is popped, and the callback is not run, just as in
            // the null case.
            if (fragments.size() > 1) {
                // The cast requires the fragment at index 1 to be a BaseFragment; any other
                // Fragment type throws ClassCastException here.
                BaseFragment secondFragment = (BaseFragment) fragments.get(1);
                // popTo is given the fragment's own class, so the pop target is found by type, and
                // the callback is handed on to popTo.
                secondFragment.popTo(secondFragment.getClass(), true, callback);
            }
        }
    }

    @Override
    public void handleTemplate(BaseFragment fragment, TemplateItem item) {
    }

    @Override
    public void openSingerList(BaseFragment fragment) {
        // Passes 2 as the second argument to start, like most list screens here; the singer,
        // default and global song lists further down use the one-argument form.
        fragment.start(OttSingerListFragment.newWithAreaAndType(), 2);
    }

    @Override
    public void openSingerListGrouped(BaseFragment fragment) {
        // Same screen class as openSingerList, built with the grouped factory instead of the
        // area-and-type one.
        fragment.start(OttSingerListFragment.newGcwFragment(), 2);
    }

    @Override
    public void openSongList(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newDefaultInstance());
    }

    @Override
    public void openSongListAlt(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newGlobalInstance());
    }

    @Override
    public void openSongListFavorites(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newDefaultInstance());
    }

    @Override
    public void openSongListVariant(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newDefaultInstance());
    }

    @Override
    public void openSingerSongs(BaseFragment fragment, Singer singer) {
        // The Singer object is handed to the factory as is; no check is made here.
        fragment.start(OttSongListFragment.newSingerInstance(singer));
    }

    @Override
    public void openSongListByNames(BaseFragment fragment, String title, String gcwCode) {
        // Title and gcwCode are forwarded unchanged to the singer-id factory.
        fragment.start(OttSongListFragment.newSingerIdInstance(title, gcwCode));
    }

    @Override
    public void openSongListHistory(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newPlaylistNewInstance());
    }

    @Override
    public void openSongListRecommended(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newPlaylistHotInstance());
    }

    @Override
    public void openSongListAll(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newLocalInstance());
    }

    @Override
    public void openSongListPage(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newRecentInstance(), 2);
    }

    @Override
    public void openSongListSecondary(BaseFragment fragment) {
        fragment.start(OttSongListFragment.newFavoriteInstance(), 2);
    }

    @Override
    public void openPlayList(BaseFragment fragment) {
        fragment.start(OttPlayListFragment.newInstance(), 2);
    }

    @Override
    public void openPlayListAlt(BaseFragment fragment) {
        fragment.start(OttPlayListFragment.newDramaInstance(), 2);
    }

    @Override
    public void openPlaylistSongs(BaseFragment fragment, Playlist playlist) {
        // The Playlist is passed to the song-list factory, so the song list, not the playlist
        // screen, shows its songs.
        fragment.start(OttSongListFragment.newPlaylistInstance(playlist), 2);
    }

    @Override
    public void openSongListByMetadata(BaseFragment fragment, String title, String gcwCode, String playCount) {
        fragment.start(OttSongListFragment.newPlaylistIdInstance(title, gcwCode), 2);
    }

    @Override
    public void openRankList(BaseFragment fragment) {
        fragment.start(OttRankFragment.newInstance(), 2);
    }

    @Override
    public void openQuickSearch(BaseFragment fragment) {
        fragment.start(OttQuickSearchFragment.newInstance(), 2);
    }

    @Override
    public void addToOrderList(BaseFragment fragment, AppCompatActivity activity) {
        // The three order-list entries all push an OttOrderListFragment with 2, differing only in
        // the factory they call.
        fragment.start(OttOrderListFragment.newInstance(), 2);
    }

    @Override
    public void removeFromOrderList(BaseFragment fragment, AppCompatActivity activity) {
        fragment.start(OttOrderListFragment.newDownloadInstance(), 2);
    }

    @Override
    public void moveInOrderList(BaseFragment fragment, AppCompatActivity activity) {
        fragment.start(OttOrderListFragment.newOrderInstance(), 2);
    }

    @Override
    public void openAppStore(BaseFragment fragment) {
        fragment.start(AppStoreFragment.newInstance(), 2);
    }

    @Override
    public void openSettings(BaseFragment fragment) {
        // Gives the whole first level of the tree (root.children), tagged PAGE_SETTING, instead of
        // looking it up through getSettingsItems.
        fragment.start(OttSettingsFragment.newInstance(SettingsPage.PAGE_SETTING, settingsTree.root.children));
    }

    @Override
    public void openNetworkSettings(BaseFragment fragment, boolean fromHome) {
        // Items come from getSettingsItems, so if no top-level item carries PAGE_NETWORK the
        // fragment receives an empty array rather than null.
        fragment.start(OttSettingsFragment.newInstance(SettingsPage.PAGE_NETWORK, getSettingsItems(SettingsPage.PAGE_NETWORK)));
    }

    @Override
    public void openSettingsPage(BaseFragment fragment, SettingsPage page) {
        // General form of the network entry: works for any SettingsPage and yields an empty item
        // array for a page that is not on the tree's first level.
        fragment.start(OttSettingsFragment.newInstance(page, getSettingsItems(page)));
    }

    @Override
    public void openWifiSettings(BaseFragment fragment) {
        fragment.start(OttWifiFragment.newInstance());
    }

    @Override
    public void openEthernetSettings(BaseFragment fragment) {
        fragment.start(OttEthernetFragment.newInstance());
    }

    @Override
    public void showLicenseInfo(AppCompatActivity activity) {
        // Dialog-style screens are shown on the activity's support FragmentManager and not pushed
        // with start from a fragment.
        OttLicenseInfoFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showRechargeSuccess(AppCompatActivity activity) {
        OttRechargeSuccessFragment.showSuccess(activity.getSupportFragmentManager());
    }

    @Override
    public void showNoNetworkDialog(AppCompatActivity activity) {
        NoNetworkDialogFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void openScreenSettings(BaseFragment fragment) {
        fragment.start(OttSettingScreenFragment.newInstance());
    }

    @Override
    public void showNetworkTest(AppCompatActivity activity) {
        OttNetworkTestFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showUserMv(AppCompatActivity activity, String mac) {
        // TextUtils.isEmpty is true for both null and "", so either opens the general user MV
        // view; any other string is passed to showMv.
        if (TextUtils.isEmpty(mac)) {
            OttUserMvFragment.show(activity.getSupportFragmentManager());
        } else {
            OttUserMvFragment.showMv(activity.getSupportFragmentManager(), mac);
        }
    }

    @Override
    public void showUdiskAddSong(AppCompatActivity activity) {
        OttUdiskAddSongFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showRecommendSongs(AppCompatActivity activity, ArrayList<Song> songs) {
        // The song list is handed on as given; the method neither copies nor checks it.
        OttSongListRecommendFragment.show(activity.getSupportFragmentManager(), songs);
    }

    @Override
    public void showPubPlaySettings(AppCompatActivity activity) {
        OttSettingPubPlayFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showAddPubPlay(AppCompatActivity activity) {
        OttAddPubPlayFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showDisplayMode(AppCompatActivity activity) {
        TvDisplayModeFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showAudioConfig(AppCompatActivity activity) {
        AudioConfigFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void openDisco(BaseFragment fragment) {
        fragment.start(OttDiscoFragment.newInstance(), 2);
    }

    @Override
    public void openUDiskPlay(BaseFragment fragment) {
        fragment.start(OttUDiskPlayFragment.newInstance(), 2);
    }

    // Returns the child items of the given settings page, or an empty array if the page is not found
    public SettingsItem[] getSettingsItems(SettingsPage page) {
        // Starting from a zero-length array means a page with no match yields an empty array and
        // not null.
        SettingsItem[] res = new SettingsItem[0];

        // Only the direct children of the root are scanned; a page nested deeper in the tree is
        // not found.
        for (SettingsItem item : settingsTree.root.children) {
            // Null entries are skipped, and pages are compared with ==, so the match is by
            // reference. Example: with children [null, A(page = PAGE_NETWORK)], asking for
            // PAGE_NETWORK skips the null, matches A and returns A.children.
            if (item != null && item.page == page) {
                res = item.children;
                // Stops at the first match, so if two top-level items share a page, the earlier
                // one's children are returned.
                break;
            }
        }

        return res;
    }

    @Override
    public void openSongListRanked(BaseFragment fragment) {
    }

    @Override
    public void onSaveState(BaseFragment fragment) {
    }

    @Override
    public void onRestore(BaseFragment fragment) {
    }
}
