package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.repository.SysConfigRepository;

import java.util.List;

/**
 * Thin pass-through to repositories. The fields are never assigned here, so they must be set
 * before any method is called.
 */
public class HomeViewModel extends ViewModel {

    SkinPackageManager templateRepo;

    HomeAdapter musicRepo;

    StoreManager playerRepo;

    SysConfigRepository settingsRepo;

    AppDatabase2 databaseRepo;

    public List<HomeTab> getTemplates() {
        return templateRepo.getHomeTabs();
    }

    public String getPlayerState() {
        return playerRepo.getState();
    }

    public LiveData<String> observeTitle() {
        return playerRepo.getTitleLiveData();
    }

    public LiveData<Boolean> observeLoading() {
        return playerRepo.getLoadingLiveData();
    }

    /**
     * Always recorded under the fixed event "click_module". singerId and playlistId are copied
     * into OpData exactly as given, including null.
     */
    public void reportModuleClick(String opId, boolean isBanner, String singerId, String playlistId) {
        OpData opData = new OpData();
        opData.setIsBanner(isBanner);
        opData.setSingerId(singerId);
        opData.setPlaylistId(playlistId);
        OpDataReporter.getInstance().recordOpWithData("click_module", opId, opData);
    }

    /**
     * Records only event and action, with no OpData.
     */
    public void reportEvent(String event, String action) {
        OpDataReporter.getInstance().recordOp(event, action);
    }

    public String getDeviceName() {
        return settingsRepo.getDeviceName();
    }

    public boolean isDatabaseReady() {
        return databaseRepo.isReady();
    }
}
