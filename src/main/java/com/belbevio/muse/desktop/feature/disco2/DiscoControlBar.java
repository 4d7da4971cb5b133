package com.belbevio.muse.desktop.feature.disco2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The disco control bar's state, which the video screen shows: whether the bar is on screen and
 * whether its controls work (only while a disco song plays).
 */
@Singleton
public class DiscoControlBar {
    private final MutableLiveData<Boolean> visible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);

    @Inject
    public DiscoControlBar() {
    }

    public void setVisible(boolean show) {
        visible.postValue(show);
    }

    public void setEnabled(boolean enable) {
        enabled.postValue(enable);
    }

    public LiveData<Boolean> getVisible() {
        return visible;
    }

    public LiveData<Boolean> getEnabled() {
        return enabled;
    }
}
