/*
 * Serves the home screen by reading tabs, logo path, device name and database readiness from
 * injected managers, and passes their LiveData streams through unchanged. Events go to the
 * OpDataReporter singleton. Module clicks are wrapped in an OpData carrying the banner flag and
 * the singer and playlist IDs under the click_module event. Market visibility is worked out from
 * MarketManager on demand rather than cached.
 */
package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.market.MarketManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.repository.SysConfigRepository;

import java.util.List;

import javax.inject.Inject;

/**
 * Thin pass-through to repositories. The fields are injected after construction, so they must be
 * set before any method is called.
 */
public class HomeViewModel extends ViewModel {

    @Inject
    public HomeViewModel() {
    }

    @Inject
    SkinPackageManager templateRepo;

    @Inject
    HomeAdapter musicRepo;

    @Inject
    StoreManager playerRepo;

    @Inject
    SysConfigRepository settingsRepo;

    @Inject
    AppDatabase2 databaseRepo;

    public List<HomeTab> getTabs() {
        return templateRepo.getHomeTabs();
    }

    public String getLogoPath() {
        return playerRepo.getMaterialPath();
    }

    public LiveData<String> observeTitle() {
        // Emits the store manager's material-path stream, the same source that getLogoPath reads
        // once.
        return playerRepo.getMaterialPathLiveData();
    }

    public LiveData<Boolean> observeLoading() {
        // Backed by the store manager's voice-AI enabled flag.
        return playerRepo.getVoiceAiEnabled();
    }

    public void reportModuleClick(String opId, boolean isBanner, String singerId, String playlistId) {
        OpData opData = new OpData();
        opData.setIsBanner(isBanner);
        opData.setSingerId(singerId);
        opData.setPlaylistId(playlistId);
        // The singer and playlist IDs are stored in OpData exactly as passed, including null.
        OpDataReporter.getInstance().recordOpWithData("click_module", opId, opData);
    }

    public void reportEvent(String event, String action) {
        OpDataReporter.getInstance().recordOp(event, action);
    }

    public String getDeviceName() {
        return settingsRepo.getDeviceName();
    }

    public boolean isDatabaseReady() {
        return databaseRepo.isReady();
    }

    @Inject
    MarketManager marketManager;

    /** The market tab is offered while the market app is installed. */
    public boolean isMarketEnabled() {
        // True when getMarketPackage returns any non-empty string.
        return !marketManager.getMarketPackage().isEmpty();
    }

    private final MutableLiveData<Boolean> marketEnabled = new MutableLiveData<>();

    /** The market tab's visibility, checked again on each call. */
    public LiveData<Boolean> observeMarketEnabled() {
        // setValue must run on the main thread. Each call pushes a fresh result to everyone
        // already observing this same LiveData instance.
        marketEnabled.setValue(isMarketEnabled());
        return marketEnabled;
    }
}
