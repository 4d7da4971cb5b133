/*
 * Routes navigation requests from the desktop UI to concrete screens. Most calls build a Tradition
 * fragment through a static factory and push it onto the caller's stack with BaseFragment.start.
 * The rest take an activity and show an Ott or dialog fragment through that activity's support
 * fragment manager. The settings screens all read one SettingsTree given at construction:
 * getSettingItems finds the top-level item for a page and passes its children to the settings
 * fragment. Template handling and state save or restore are no-ops, so the router holds no state
 * beyond the tree.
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
import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Navigator for the Tradition UI, mixing stack pushes on a BaseFragment with
 * activity-level dialogs.
 */
public class MainPageRouter implements Navigator {
    /**
     * Read by openSettings, openNetworkSettings and openSettingsPage; only root and root's direct
     * children are ever looked at.
     */
    private final SettingsTree settingsTree;

    public MainPageRouter(SettingsTree settingsTree) {
        this.settingsTree = settingsTree;
    }

    @Override
    public void openMainTab(BaseFragment from) {
        // Unlike the open methods, which call start, the main tab swaps the caller out through
        // replaceFragment and passes false to it.
        from.replaceFragment(
                TraditionMainFragment.newInstance(),
                false
        );
    }

    @Override
    public Class<?> getHomeFragmentClass() {
        // Hands back the class rather than an instance, so no fragment is built by this call.
        return TraditionHomePagerFragment.class;
    }

    /**
     * Rewinds the fragment stack so that its second fragment is on top again, and passes the
     * runnable on to popTo. When there is no fragment manager or fewer than two fragments, nothing is
     * popped and the runnable is never run.
     */
    @Override
    public void reopenSecondFragment(BaseFragment from, Runnable runnable, String tag) {
        // getFragmentManager returns null when the fragment is not attached, and in that case the
        // call does nothing.
        if (from.getFragmentManager() != null) {
            List<Fragment> fragments = from.getFragmentManager().getFragments();
            // Index 1 is the second fragment. For a stack of [A, B, C], B is cast to BaseFragment
            // and popTo gets B's class and true. If the fragment at index 1 is not a BaseFragment,
            // the cast throws ClassCastException.
            if (fragments.size() > 1) {
                // 在第二个子Fragment内回退到它自身
                BaseFragment secondChild = (BaseFragment) fragments.get(1);
                secondChild.popTo(secondChild.getClass(), true, runnable);
            }
        }
    }


    /**
     * Template items are ignored by this router.
     */
    @Override
    public void handleTemplate(BaseFragment from, TemplateItem templateItem) {
    }

    /**
     * The router keeps no per-fragment state, so there is nothing to save.
     */
    @Override
    public void onSaveState(BaseFragment fragment) {

    }

    /**
     * Matches onSaveState: nothing was saved, so nothing is restored.
     */
    @Override
    public void onRestore(BaseFragment fragment) {

    }

    @Override
    public void openSingerList(BaseFragment from) {
        // Some start calls here pass 2 and others use the one-argument form. Each screen keeps the
        // form it is listed with.
        from.start(TraditionSingerListFragment.newWithAreaAndType(), 2);
    }

    @Override
    public void openSongList(BaseFragment from) {
        // openSongList, openSongListFavorites and openSongListVariant all build the same
        // newDefaultInstance2 list.
        from.start(TraditionSongListFragment.newDefaultInstance2());
    }

    @Override
    public void openSingerListGrouped(BaseFragment from) {
        // Same fragment class as openSingerList, built with newGcwFragment instead of
        // newWithAreaAndType.
        from.start(TraditionSingerListFragment.newGcwFragment(), 2);
    }

    @Override
    public void openSongListAlt(BaseFragment from) {
        from.start(TraditionSongListFragment.newGlobalInstance2());
    }

    @Override
    public void openSongListFavorites(BaseFragment from) {
        from.start(TraditionSongListFragment.newDefaultInstance2());
    }

    @Override
    public void openSongListVariant(BaseFragment from) {
        from.start(TraditionSongListFragment.newDefaultInstance2());
    }

    @Override
    public void openSingerSongs(BaseFragment from, Singer singer) {
        from.start(TraditionSongListFragment.newSingerInstance2(singer));
    }

    @Override
    public void openSongListByNames(BaseFragment from, String key, String title) {
        // key goes to newSingerIdInstance2 unchanged, together with title.
        from.start(TraditionSongListFragment.newSingerIdInstance2(key, title));
    }

    @Override
    public void openSongListHistory(BaseFragment from) {
        // Opens the list built by newNewSongInstance; no history list is involved.
        from.start(TraditionSongListFragment.newNewSongInstance());
    }

    @Override
    public void openSongListRecommended(BaseFragment from) {
        // Opens the list built by newHotSongInstance.
        from.start(TraditionSongListFragment.newHotSongInstance());
    }

    @Override
    public void openSongListRanked(BaseFragment from) {
        // Opens the list built by newTiktokInstance.
        from.start(TraditionSongListFragment.newTiktokInstance());
    }

    @Override
    public void openSongListAll(BaseFragment from) {
        // Opens the list built by newLocalInstance2.
        from.start(TraditionSongListFragment.newLocalInstance2());
    }

    @Override
    public void openSongListPage(BaseFragment from) {
        // Opens the list built by newRecentInstance2.
        from.start(TraditionSongListFragment.newRecentInstance2(), 2);
    }

    @Override
    public void openSongListSecondary(BaseFragment from) {
        // Opens the list built by newFavoriteInstance2.
        from.start(TraditionSongListFragment.newFavoriteInstance2(), 2);
    }

    @Override
    public void openPlayList(BaseFragment from) {
        from.start(TraditionPlayListFragment.newInstance(), 2);
    }

    @Override
    public void openPlayListAlt(BaseFragment from) {
        // Same fragment class as openPlayList, built with newDramaInstance.
        from.start(TraditionPlayListFragment.newDramaInstance(), 2);
    }

    @Override
    public void openPlaylistSongs(BaseFragment from, Playlist playlist) {
        from.start(TraditionSongListFragment.newPlaylistInstance2(playlist), 2);
    }

    @Override
    public void openSongListByMetadata(BaseFragment from, String id, String title, String category) {
        // Only id and title are forwarded; category is not read.
        from.start(TraditionSongListFragment.newPlaylistIdInstance2(id, title), 2);
    }

    @Override
    public void openRankList(BaseFragment from) {
        from.start(TraditionRankFragment.newInstance(), 2);
    }

    @Override
    public void openQuickSearch(BaseFragment from) {
        from.start(TraditionQuickSearchFragment.newInstance(), 2);
    }

    @Override
    public void addToOrderList(BaseFragment from, AppCompatActivity activity) {
        // No list is changed here. The activity's support fragment manager is handed to
        // TraditionOrderListFragment.open, and from is not used.
        TraditionOrderListFragment.open(activity.getSupportFragmentManager());
    }

    @Override
    public void removeFromOrderList(BaseFragment from, AppCompatActivity activity) {
        // Shows the order list through openForDownload on the activity's manager; nothing is
        // removed by this call.
        TraditionOrderListFragment.openForDownload(activity.getSupportFragmentManager());
    }

    @Override
    public void moveInOrderList(BaseFragment from, AppCompatActivity activity) {
        // Shows the order list through openForSang; no entry is moved by this call.
        TraditionOrderListFragment.openForSang(activity.getSupportFragmentManager());
    }

    @Override
    public void openAppStore(BaseFragment from) {
        from.start(TraditionAppStoreFragment.newInstance4(), 2);
    }

    @Override
    public void openSettings(BaseFragment from) {
        // The top settings page lists every direct child of the root, unlike the other settings
        // pages, which go through getSettingItems.
        from.start(TraditionSettingsFragment.newInstance2(SettingsPage.PAGE_SETTING, settingsTree.root.children), 2);
    }

    @Override
    public void openNetworkSettings(BaseFragment from, boolean notify) {
        // notify is not read; the network page is always opened the same way, without a second
        // argument to start.
        from.start(TraditionSettingsFragment.newInstance2(SettingsPage.PAGE_NETWORK, getSettingItems(SettingsPage.PAGE_NETWORK)));
    }

    @Override
    public void openSettingsPage(BaseFragment from, SettingsPage page) {

        // When no top-level item matches page, getSettingItems yields an empty array, so the
        // fragment receives zero items rather than null.
        from.start(TraditionSettingsFragment.newInstance2(page, getSettingItems(page)));
    }

    @Override
    public void openWifiSettings(BaseFragment from) {
        from.start(TraditionWifiFragment.newInstance());
    }

    @Override
    public void openEthernetSettings(BaseFragment from) {
        from.start(TraditionEthernetFragment.newInstance());
    }

    @Override
    public void showLicenseInfo(AppCompatActivity activity) {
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
    public void openScreenSettings(BaseFragment from) {
        from.start(TraditionSettingScreenFragment.newInstance());
    }

    @Override
    public void showNetworkTest(AppCompatActivity activity) {
        OttNetworkTestFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showUserMv(AppCompatActivity activity, String category) {
        // TextUtils.isEmpty is true for both null and "", so either one opens the unfiltered view.
        if (TextUtils.isEmpty(category)) {
            OttUserMvFragment.show(activity.getSupportFragmentManager());
        } else {
            OttUserMvFragment.showMv(activity.getSupportFragmentManager(), category);
        }
    }

    @Override
    public void showUdiskAddSong(AppCompatActivity activity) {
        OttUdiskAddSongFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void showRecommendSongs(AppCompatActivity activity, ArrayList<Song> data) {
        // The song list is passed through as given; the caller owns the list.
        OttSongListRecommendFragment.show(activity.getSupportFragmentManager(), data);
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
    public void openDisco(BaseFragment from) {
        from.start(TraditionDiscoFragment.newInstance(), 2);
    }

    @Override
    public void openUDiskPlay(BaseFragment from) {
        from.start(TraditionUDiskPlayFragment.newInstance(), 2);
    }

    /**
     * Scans the root's direct children in order and returns the children of the first one whose
     * page equals page. For example, with root children [null, item(PAGE_SETTING),
     * item(PAGE_NETWORK)], asking for PAGE_NETWORK skips the null, passes the first item, and
     * returns the third item's children. Deeper levels of the tree are not searched.
     */
    public SettingsItem[] getSettingItems(SettingsPage page) {
        SettingsItem[] data;
        // Starting from an empty array means a missing page gives an empty result instead of null.
        // The result can still be null if the matched item's children field is null.
        data = new SettingsItem[0];
        for (SettingsItem item : settingsTree.root.children) {
            // Null entries are skipped. Pages are compared by reference, which is a valid equality
            // check if SettingsPage is an enum.
            if (item != null && item.page == page) {
                data = item.children;
                // The first match wins, so a later item with the same page is never used.
                break;
            }
        }
        return data;
    }
}
