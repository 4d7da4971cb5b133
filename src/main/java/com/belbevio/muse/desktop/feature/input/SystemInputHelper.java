package com.belbevio.muse.desktop.feature.input;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.belbevio.muse.desktop.common.AppConfig;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Makes sure the box has a working system input method for the text fields of the settings
 * (Wi-Fi password, search): when none is selected, or the selected one is no longer enabled, the
 * first enabled one is selected. Only an app running as a system app may change the setting.
 */
public class SystemInputHelper {
    private final Application application;

    @Inject
    public SystemInputHelper(Application application) {
        this.application = application;
    }

    public static boolean isEnabled() {
        return AppConfig.isSystemMode();
    }

    public void checkSystemInput() {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Application.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        String current = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        for (InputMethodInfo info : enabled) {
            if (TextUtils.equals(info.getId(), current)) {
                return;
            }
        }
        if (enabled.isEmpty()) {
            Timber.w("checkSystemInput: no input method enabled");
            return;
        }
        String id = enabled.get(0).getId();
        try {
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
            Timber.i("checkSystemInput: selected %s", id);
        } catch (SecurityException e) {
            Timber.w(e, "checkSystemInput: cannot select %s", id);
        }
    }
}
