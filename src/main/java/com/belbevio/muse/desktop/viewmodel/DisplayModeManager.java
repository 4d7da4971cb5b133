package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.feature.displaymode.DisplayMode;
import com.belbevio.muse.desktop.feature.displaymode.DisplayModeRepository;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.DisplayModeItem;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The TV display mode picker's state: the offered modes with the picked one marked. Picking only
 * stages a mode; applyMode hands it to the platform.
 */
public class DisplayModeManager extends ViewModel {
    private final DisplayModeRepository repository;
    private final MutableLiveData<List<DisplayModeItem>> modeList = new MutableLiveData<>();
    private DisplayModeItem selected;

    @Inject
    public DisplayModeManager(DisplayModeRepository repository) {
        this.repository = repository;
        DisplayMode current = repository.getCurrentMode();
        for (DisplayModeItem item : repository.getModes()) {
            boolean isCurrent = current != null && item.getDisplayMode().value == current.value;
            item.setSelected(isCurrent);
            if (isCurrent) {
                selected = item;
            }
        }
        modeList.setValue(repository.getModes());
    }

    public LiveData<List<DisplayModeItem>> getModeList() {
        return modeList;
    }

    public DisplayMode getCurrentMode() {
        return repository.getCurrentMode();
    }

    /** Marks item as the picked mode, the only one marked. */
    public void selectMode(DisplayModeItem item) {
        for (DisplayModeItem mode : repository.getModes()) {
            mode.setSelected(mode == item);
        }
        selected = item;
        modeList.setValue(repository.getModes());
    }

    /**
     * Sets the picked mode on the platform, off the main thread. Emits true when a mode was set,
     * false when none is picked or it is already in use.
     */
    public Observable<Boolean> applyMode() {
        DisplayModeItem item = selected;
        return Observable.fromCallable(() -> apply(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Boolean apply(DisplayModeItem item) {
        DisplayMode current = repository.getCurrentMode();
        if (item == null || (current != null && current.value == item.getDisplayMode().value)) {
            return false;
        }
        Timber.i("DisplayMode apply %s", item.getDisplayMode().label);
        repository.setCurrentMode(item.getDisplayMode());
        return true;
    }
}
