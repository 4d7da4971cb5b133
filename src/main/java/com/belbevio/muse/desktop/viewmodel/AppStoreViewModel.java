package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.ui.ott.appstore.listener.AppStoreListener;

import java.util.List;

import javax.inject.Inject;

/**
 * The app store page's model: the app list and the install, upgrade and launch of one app, all
 * handed to AppStoreManager.
 */
public class AppStoreViewModel extends ViewModel {

    private final AppStoreManager appStoreManager;

    @Inject
    public AppStoreViewModel(AppStoreManager appStoreManager) {
        this.appStoreManager = appStoreManager;
    }

    /** Shows the saved list and asks the server for the current one. */
    public void loadApps() {
        appStoreManager.load();
    }

    public LiveData<List<Pkg>> getAppList() {
        return appStoreManager.getAppList();
    }

    public void addListener(AppStoreListener listener) {
        appStoreManager.addListener(listener);
    }

    public void removeListener(AppStoreListener listener) {
        appStoreManager.removeListener(listener);
    }

    public void install(Pkg pkg) {
        appStoreManager.installApp(pkg);
    }

    /** Whether the store's version of the app is newer than the installed one. */
    public boolean needsUpgrade(Pkg storePkg, Pkg installedPkg) {
        return appStoreManager.isUpgradable(storePkg, installedPkg);
    }

    public void openApp(Pkg pkg) {
        appStoreManager.launchApp(pkg);
    }
}
