/*
 * Routes page navigation for the app through one shared object. initPageHandler picks a settings
 * tree and a Navigator implementation from AppConfig and CommonConfig flags, and most open and
 * show methods then forward to that Navigator with the calling fragment or the activity given to
 * setHost. Alongside it, pageStack keeps an ordered list of RouterPage entries that the resume,
 * stop, rename and reset methods rewrite; the methods that call notifyPageStack publish it through
 * pageLiveData, while resetPageStack and navigateToMain change it without publishing. Licence,
 * recharge and similar dialogs go straight onto the host's support fragment manager. System
 * settings screens are started by Android settings intents only after an activity resolves them,
 * and initPageHandler and setHost must run before the methods that use pageHandler and host.
 */
package com.belbevio.muse.desktop.ui.base.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.RouterPage;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.navigation.router.AlternatePageRouter;
import com.belbevio.muse.desktop.ui.base.navigation2.FragmentRouter;
import com.belbevio.muse.desktop.ui.base.navigation2.MainPageRouter;
import com.belbevio.muse.desktop.ui.base.navigation2.Navigator;
import com.belbevio.muse.desktop.ui.base.navigation2.SettingsNavigator;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.OttAudioSyncFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeLicenseFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.PaysingRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment;
import com.belbevio.muse.desktop.ui.ott.serialno.OttActivateSerialNoFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.DefaultSettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.StandardSettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.VolumeSettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.WideSettingsTree;
import com.belbevio.muse.desktop.ui.ott.setting.ui.OttSettingMarqueeFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import me.yokeyword.fragmentation.ISupportFragment;

import timber.log.Timber;

@Singleton
public class PageNavigator {
    /**
     * Ordered from the bottom page at index 0 to the current page at the end. onPageResume
     * replaces it with a new list, so a reference held from before a resume does not see later
     * changes.
     */
    public List<RouterPage> pageStack = new ArrayList<>();
    /**
     * Holds the pageStack list object itself rather than a copy, so later in-place changes such as
     * clear, remove or setName show in a value already delivered.
     */
    private final MutableLiveData<List<RouterPage>> pageLiveData = new MutableLiveData<>();
    /**
     * Null until initPageHandler runs; every forwarding method calls straight through it.
     */
    private Navigator pageHandler;
    /**
     * Null until setHost runs; used as the activity for Navigator calls and as the source of the
     * support fragment manager for the dialogs.
     */
    private AppCompatActivity host;
    /**
     * The same instance the current Navigator was built with, replaced whenever initPageHandler
     * runs again.
     */
    public SettingsTree settingsTree;
    private static boolean songsSent = false;
    /**
     * Starts false and is only ever set to true, by notifySkinChecked; nothing here resets it.
     */
    private boolean skinChecked;

    /** One for the app: the pages, the activity and the licence manager share its page stack and host. */
    @Inject
    public PageNavigator() {
    }

    /**
     * The tree is chosen first because every Navigator constructor takes it. With the
     * settings-tree flag on, a volume device is checked before a wide screen, so a device that is
     * both gets VolumeSettingsTree; with the flag off DefaultSettingsTree is used whatever the
     * device. Calling this again replaces both the tree and the Navigator.
     */
    public void initPageHandler() {
        if (AppConfig.usesSettingsTree()) {
            if (CommonConfig.isVolumeDevice) {
                settingsTree = new VolumeSettingsTree();
            } else if (CommonConfig.isWideScreen) {
                settingsTree = new WideSettingsTree();
            } else {
                settingsTree = new StandardSettingsTree();
            }
        } else {
            settingsTree = new DefaultSettingsTree();
        }
        // init runs before the tree is passed to any Navigator, so the router always receives an
        // initialised tree.
        settingsTree.init();

        // The router flags are tested in this order and the first true one wins; when none is set,
        // SettingsNavigator is used.
        if (AppConfig.usesAlternatePageRouter()) {
            pageHandler = new AlternatePageRouter(settingsTree);
        } else if (AppConfig.usesMainPageRouter()) {
            pageHandler = new MainPageRouter(settingsTree);
        } else if (AppConfig.usesFragmentRouter()) {
            pageHandler = new FragmentRouter(settingsTree);
        } else {
            pageHandler = new SettingsNavigator(settingsTree);
        }
    }

    /**
     * Must run before any method that uses host, since those methods dereference it without a null
     * check.
     */
    public void setHost(AppCompatActivity host) {
        this.host = host;
    }

    /** The launch screen's check of the default skin has ended (found or not). */
    public void notifySkinChecked() {
        skinChecked = true;
    }

    /** Whether the skin check has ended, so that the pages' skin is settled. */
    public boolean isSkinChecked() {
        return skinChecked;
    }

    /**
     * Copies entries from the bottom until one has the same exact fragment class and the same
     * title, then appends a fresh entry for the resumed page. Example: with [Home, Songs, Singer],
     * resuming Songs under the same title drops the old Songs and Singer and gives [Home, Songs];
     * resuming a page X that is not in the stack gives [Home, Songs, Singer, X].
     */
    public void onPageResume(Context context, BaseFragment fragment) {
        Timber.i("onPageResume %s", fragment.getTitle(context));
        List<RouterPage> stack = new ArrayList<>();
        for (RouterPage routerPage : pageStack) {
            // == on Class matches the exact runtime class only, so a subclass never matches its
            // parent's entry; the title must also be equal, so one fragment class under two titles
            // forms two levels.
            if (routerPage.getFragmentClass() == fragment.getClass()
                    && TextUtils.equals(fragment.getTitle(context), routerPage.getName())) {
                break;
            }
            stack.add(routerPage);
        }
        stack.add(new RouterPage(fragment.getClass(), fragment.getTitle(context)));
        // The old list is left untouched, so a list already posted to pageLiveData is not changed
        // by this resume.
        pageStack = stack;
        notifyPageStack();
    }

    /**
     * Scans from the top down and removes only the first entry whose fragment class matches,
     * ignoring the title, then publishes even when nothing matched. Example: [Home, Playlist "A",
     * Playlist "B"] and a stop from a Playlist page leaves [Home, Playlist "A"].
     */
    public void onPageStop(Context context, BaseFragment fragment) {
        Timber.i("onPageStop %s", fragment.getTitle(context));
        for (int i = pageStack.size() - 1; i >= 0; --i) {
            RouterPage routerPage = pageStack.get(i);
            if (routerPage.getFragmentClass() == fragment.getClass()) {
                pageStack.remove(routerPage);
                break;
            }
        }

        notifyPageStack();
    }

    /**
     * postValue may be called from any thread; if it is called again before delivery, observers
     * receive only the latest value.
     */
    private void notifyPageStack() {
        pageLiveData.postValue(pageStack);
    }

    public LiveData<List<RouterPage>> getPageLiveData() {
        return pageLiveData;
    }

    /**
     * Renames the top entry in place and publishes; with an empty stack it returns without
     * publishing anything.
     */
    public void showPlaylistTitle(final String name) {
        if (pageStack.size() < 1) {
            return;
        }
        pageStack.get(pageStack.size() - 1).setName(name);
        notifyPageStack();
    }

    /**
     * Leaves exactly one entry, the Navigator's home fragment class under the given name, and does
     * not publish, so observers see it only at the next notifyPageStack.
     */
    public void resetPageStack(String name) {
        pageStack.clear();
        pageStack.add(new RouterPage(pageHandler.getHomeFragmentClass(), name));
    }

    /**
     * The stack is emptied after the Navigator opens the main tab, and nothing is published here.
     */
    public void navigateToMain(BaseFragment fragment) {
        pageHandler.openMainTab(fragment);
        pageStack.clear();
    }

    /**
     * The Navigator opens the page first; then the stack is reset to a single home-class entry
     * named stackName.
     */
    public void openPage(BaseFragment fragment, Runnable event, String stackName) {
        pageHandler.reopenSecondFragment(fragment, event, stackName);
        resetPageStack(stackName);
    }

    public void openSingers(BaseFragment fragment) {
        pageHandler.openSingerList(fragment);
    }

    public void openGcwSingers(BaseFragment fragment) {
        pageHandler.openSingerListGrouped(fragment);
    }

    public void openSongs(BaseFragment fragment) {
        pageHandler.openSongList(fragment);
    }

    public void openGlobalSongs(BaseFragment fragment) {
        pageHandler.openSongListAlt(fragment);
    }

    public void openLanguageSongs(BaseFragment fragment) {
        pageHandler.openSongListFavorites(fragment);
    }

    public void openSongStyles(BaseFragment fragment) {
        pageHandler.openSongListVariant(fragment);
    }

    public void openSinger(BaseFragment fragment, Singer singer) {
        pageHandler.openSingerSongs(fragment, singer);
    }

    public void openSinger(BaseFragment fragment, String stringA, String stringB) {
        pageHandler.openSongListByNames(fragment, stringA, stringB);
    }

    public void openNewPlaylists(BaseFragment fragment) {
        pageHandler.openSongListHistory(fragment);
    }

    public void openHotPlaylists(BaseFragment fragment) {
        pageHandler.openSongListRecommended(fragment);
    }

    public void openTiktokPlaylists(BaseFragment fragment) {
        pageHandler.openSongListRanked(fragment);
    }

    public void openLocal(BaseFragment fragment) {
        pageHandler.openSongListAll(fragment);
    }

    public void openRecent(BaseFragment fragment) {
        pageHandler.openSongListPage(fragment);
    }

    public void openFavorite(BaseFragment fragment) {
        pageHandler.openSongListSecondary(fragment);
    }

    public void openPlaylists(BaseFragment fragment) {
        pageHandler.openPlayList(fragment);
    }

    public void openDramaPlaylists(BaseFragment fragment) {
        pageHandler.openPlayListAlt(fragment);
    }

    public void openPlaylist(BaseFragment fragment, Playlist playlist) {
        pageHandler.openPlaylistSongs(fragment, playlist);
    }

    public void openPlaylist(BaseFragment fragment, String stringA, String stringB, String stringC) {
        pageHandler.openSongListByMetadata(fragment, stringA, stringB, stringC);
    }

    public void openRank(BaseFragment fragment) {
        pageHandler.openRankList(fragment);
    }

    public void openQuickSearch(BaseFragment fragment) {
        pageHandler.openQuickSearch(fragment);
    }

    public void openOrderList(BaseFragment fragment) {
        pageHandler.addToOrderList(fragment, host);
    }

    public void openDownloadList(BaseFragment fragment) {
        pageHandler.removeFromOrderList(fragment, host);
    }

    public void moveInOrderList(BaseFragment fragment) {
        pageHandler.moveInOrderList(fragment, host);
    }

    public void openAppStore(BaseFragment fragment) {
        pageHandler.openAppStore(fragment);
    }

    public void onRestore(BaseFragment fragment) {
        pageHandler.onRestore(fragment);
    }

    public void onSaveState(BaseFragment fragment) {
        pageHandler.onSaveState(fragment);
    }

    public void onTemplateAction(BaseFragment fragment, TemplateItem item) {
        pageHandler.handleTemplate(fragment, item);
    }

    public void openSettings(BaseFragment fragment) {
        pageHandler.openSettings(fragment);
    }

    public void onBooleanAction(BaseFragment fragment, boolean isEnabled) {
        pageHandler.openNetworkSettings(fragment, isEnabled);
    }

    public void onSettingAction(BaseFragment fragment, SettingsPage page) {
        pageHandler.openSettingsPage(fragment, page);
    }

    public void openWifiSettingsPage(BaseFragment fragment) {
        pageHandler.openWifiSettings(fragment);
    }

    public void openEthernetSettings(BaseFragment fragment) {
        pageHandler.openEthernetSettings(fragment);
    }

    /**
     * Shown directly on the host's support fragment manager, bypassing the Navigator;
     * shouldCloseApp and opData pass to the fragment unchanged, as in the other recharge and
     * licence dialogs below.
     */
    public void openActivateDialog(boolean shouldCloseApp, OpData opData) {
        OttActivateFragment.show(host.getSupportFragmentManager(), shouldCloseApp, opData);
    }

    public void showLicenseInfo() {
        pageHandler.showLicenseInfo(host);
    }

    public void openRechargeDialog(boolean shouldCloseApp, OpData opData) {
        OttRechargeFragment.showRecharge(host.getSupportFragmentManager(), shouldCloseApp, opData);
    }

    public void openRechargeDialogWithText(boolean shouldCloseApp, OpData opData, String text) {
        OttRechargeFragment.showRechargeWithToast(host.getSupportFragmentManager(), shouldCloseApp, opData, text);
    }

    public void openPaysingRecharge(boolean shouldCloseApp, OpData opData) {
        PaysingRechargeFragment.showPaysingRecharge(host.getSupportFragmentManager(), shouldCloseApp, opData);
    }

    /** A gift code changed the licence: the success page shows what it holds now. */
    public void onLicenseChanged() {
        showRechargeSuccess();
    }

    public void showRechargeSuccess() {
        pageHandler.showRechargeSuccess(host);
    }

    public void showNoNetworkDialog() {
        pageHandler.showNoNetworkDialog(host);
    }

    /**
     * The resolveActivity check means that when no activity handles the intent nothing happens,
     * instead of startActivity throwing ActivityNotFoundException.
     */
    public void openSystemSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void openSystemSettingsFromFragment(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // When getContext() returns null, nothing is opened.
        if (fragment.getContext() != null && intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivity(intent);
        }
    }

    public void showNetworkTest() {
        pageHandler.showNetworkTest(host);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity, such as
     * the application context; openSystemSettings does not add it.
     */
    public void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Falls back to the general settings screen when no activity handles the privacy intent. Does
     * nothing when getContext() returns null.
     */
    public void openPrivacySettings(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
        if (fragment.getContext() != null) {
            if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                fragment.startActivity(intent);
            } else {
                openSystemSettingsFromFragment(fragment);
            }
        }
    }

    /**
     * Same fallback as openPrivacySettings: the general settings screen when no activity handles
     * the storage intent, and nothing when getContext() returns null.
     */
    public void openStorageSetting(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        if (fragment.getContext() != null) {
            if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                fragment.startActivity(intent);
            } else {
                openSystemSettingsFromFragment(fragment);
            }
        }
    }

    public void openAppDetailsSettings(Activity activity, String appPackage) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI has the scheme "package" and appPackage as its body, which selects the app
        // whose details screen opens.
        intent.setData(Uri.fromParts("package", appPackage, null));
        // A null activity is accepted and opens nothing.
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public void openScreenSettings(BaseFragment fragment) {
        pageHandler.openScreenSettings(fragment);
    }

    public void navigateToActivation(BaseFragment fragment) {
        // Pushed with the fragment's own start rather than through the Navigator, so this does not
        // touch pageHandler and works before initPageHandler has run.
        fragment.start((ISupportFragment) OttActivateSerialNoFragment.newInstance());
    }

    public void showUserMv(String value) {
        pageHandler.showUserMv(host, value);
    }

    private String homeTemplateId;

    /** The id of the home template the home page shows (its first tab's). */
    public void setHomeTemplateId(String homeTemplateId) {
        this.homeTemplateId = homeTemplateId;
    }

    public String getHomeTemplateId() {
        return homeTemplateId;
    }

    public void showUdiskAddSong() {
        pageHandler.showUdiskAddSong(host);
    }

    /**
     * songsSent is static, so it is shared by all instances for the life of the process. A
     * null list (the recommend button) always goes through and still sets songsSent. A non-null
     * list always goes through when sendOnce is off, and only while nothing has been sent yet when
     * sendOnce is on.
     */
    public void openRecommend(ArrayList<Song> songs) {
        if (songs != null && songsSent && CommonConfig.sendOnce) {
            return;
        }

        songsSent = true;
        pageHandler.showRecommendSongs(host, songs);
    }

    public void showPubPlaySettings() {
        pageHandler.showPubPlaySettings(host);
    }

    public void showAddPubPlay() {
        pageHandler.showAddPubPlay(host);
    }

    public void showDisplayMode() {
        pageHandler.showDisplayMode(host);
    }

    public void openGiftCodeExchange() {
        OttGiftCodeExchangeFragment.show(host.getSupportFragmentManager());
    }

    public void openGiftCodeLicense() {
        OttGiftCodeLicenseFragment.show(host.getSupportFragmentManager());
    }

    public void showAudioConfig() {
        pageHandler.showAudioConfig(host);
    }

    public void startAgeTest(Context context) {
        context.startActivity(new Intent(context, AgeTestActivity.class));
    }

    public void openDisco(BaseFragment fragment) {
        pageHandler.openDisco(fragment);
    }

    /**
     * Opens the U-disk play page only when canExport is false; with true it does nothing.
     */
    public void openUDiskPlay(BaseFragment fragment, boolean canExport) {
        if (!canExport) {
            pageHandler.openUDiskPlay(fragment);
        }
    }

    public void openVipExperience(boolean shouldCloseApp, OpData opData) {
        VipExperienceFragment.show(host.getSupportFragmentManager(), shouldCloseApp, opData);
    }

    public void openSettingMarquee() {
        OttSettingMarqueeFragment.show(host.getSupportFragmentManager());
    }

    public void openConnectAgent(boolean shouldCloseApp) {
        OttConnectAgentFragment.show(host.getSupportFragmentManager(), shouldCloseApp);
    }

    public void openConnectAgentNearExpired() {
        OttConnectAgentNearExpiredFragment.show(host.getSupportFragmentManager());
    }

    public void openAudioSync() {
        OttAudioSyncFragment.show(host.getSupportFragmentManager());
    }
}
