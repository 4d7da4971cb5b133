package com.belbevio.muse.desktop.feature.appstore;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.feature.system.SystemCommands;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The home screen's entry for the partner ("titan") app: whether that package is installed on the
 * box. The package is named by whoever configures the entry; with none named the entry stays
 * hidden.
 */
@Singleton
public class HomeController {

    private final Application application;
    private final MutableLiveData<Boolean> titanInstalled = new MutableLiveData<>(false);
    private String titanPackage = "";

    @Inject
    public HomeController(Application application) {
        this.application = application;
    }

    public void setTitanPackage(String packageName) {
        titanPackage = packageName == null ? "" : packageName;
        updateTitanApp();
    }

    /** Reads again whether the titan app is installed. */
    public void updateTitanApp() {
        boolean installed = !TextUtils.isEmpty(titanPackage)
                && !SystemCommands.getPkgInfo(application, titanPackage).isEmpty();
        titanInstalled.postValue(installed);
    }

    public LiveData<Boolean> getTitanInstalled() {
        return titanInstalled;
    }
}
