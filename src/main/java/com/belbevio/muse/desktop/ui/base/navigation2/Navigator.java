package com.belbevio.muse.desktop.ui.base.navigation2;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;

import java.util.ArrayList;

/**
 * Opens the pages of one UI style (PageNavigator picks the style from config): pages started from
 * a fragment, and dialogs shown on the activity.
 */
public interface Navigator {

    /** Replaces the launch screen with this style's main shell. */
    void openMainTab(BaseFragment fragment);

    /** The home page at the bottom of the page stack. */
    Class<?> getHomeFragmentClass();

    /** Pops back to the second fragment of the stack and runs the action there. */
    void reopenSecondFragment(BaseFragment fragment, Runnable action, String tag);

    void openSingerList(BaseFragment fragment);

    void openSingerListGrouped(BaseFragment fragment);

    void openSongList(BaseFragment fragment);

    void openSongListAlt(BaseFragment fragment);

    void openSongListFavorites(BaseFragment fragment);

    void openSongListVariant(BaseFragment fragment);

    void openSingerSongs(BaseFragment fragment, Singer singer);

    void openSongListByNames(BaseFragment fragment, String singerId, String title);

    void openSongListHistory(BaseFragment fragment);

    void openSongListRecommended(BaseFragment fragment);

    void openSongListRanked(BaseFragment fragment);

    void openSongListAll(BaseFragment fragment);

    void openSongListPage(BaseFragment fragment);

    void openSongListSecondary(BaseFragment fragment);

    void openPlayList(BaseFragment fragment);

    void openPlayListAlt(BaseFragment fragment);

    void openPlaylistSongs(BaseFragment fragment, Playlist playlist);

    void openSongListByMetadata(BaseFragment fragment, String playlistId, String title, String extra);

    void openRankList(BaseFragment fragment);

    void openQuickSearch(BaseFragment fragment);

    /** The ordered-songs list. */
    void addToOrderList(BaseFragment fragment, AppCompatActivity activity);

    /** The download list of the same page. */
    void removeFromOrderList(BaseFragment fragment, AppCompatActivity activity);

    /** The sung-songs list of the same page. */
    void moveInOrderList(BaseFragment fragment, AppCompatActivity activity);

    void handleTemplate(BaseFragment fragment, TemplateItem templateItem);

    void onSaveState(BaseFragment fragment);

    void onRestore(BaseFragment fragment);

    void openAppStore(BaseFragment fragment);

    void openSettings(BaseFragment fragment);

    void openNetworkSettings(BaseFragment fragment, boolean isDialog);

    void openSettingsPage(BaseFragment fragment, SettingsPage page);

    void openWifiSettings(BaseFragment fragment);

    void openEthernetSettings(BaseFragment fragment);

    void showLicenseInfo(AppCompatActivity activity);

    void showRechargeSuccess(AppCompatActivity activity);

    void showNoNetworkDialog(AppCompatActivity activity);

    void openScreenSettings(BaseFragment fragment);

    void showNetworkTest(AppCompatActivity activity);

    void showUserMv(AppCompatActivity activity, String value);

    void showUdiskAddSong(AppCompatActivity activity);

    void showRecommendSongs(AppCompatActivity activity, ArrayList<Song> songs);

    void showPubPlaySettings(AppCompatActivity activity);

    void showAddPubPlay(AppCompatActivity activity);

    void showDisplayMode(AppCompatActivity activity);

    void showAudioConfig(AppCompatActivity activity);

    void openDisco(BaseFragment fragment);

    void openUDiskPlay(BaseFragment fragment);
}
