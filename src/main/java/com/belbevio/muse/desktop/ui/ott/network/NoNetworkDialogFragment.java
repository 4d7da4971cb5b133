/*
 * Builds a cancelable dialog with two buttons. One asks the injected navigator to open the system
 * Wi-Fi settings and then closes the dialog; the other only closes it. The settings button is
 * focused first.
 */
package com.belbevio.muse.desktop.ui.ott.network;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;

import javax.inject.Inject;

/**
 * Tells that the box has no network (the licence check could not reach the cloud) and offers the
 * system's network settings.
 */
public class NoNetworkDialogFragment extends BaseDialogFragment {

    /**
     * Filled by injection; only onSettingsClick reads it.
     */
    @Inject
    PageNavigator pageNavigator;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, NoNetworkDialogFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_no_network;
    }

    @Override
    public void initViews() {
        setCancelable(true);
        View settings = findViewById(R.id.button_network_settings);
        settings.setOnClickListener(this::onSettingsClick);
        findViewById(R.id.button_confirm).setOnClickListener(v -> dismiss());
        // Focus starts on the settings button, so the remote's confirm key opens the settings
        // instead of just closing the dialog.
        settings.requestFocus();
    }

    @Override
    public void initData() {
    }

    private void onSettingsClick(View view) {
        pageNavigator.openWifiSettings(view.getContext());
        // The dialog closes right after the settings are asked for, so it is not left waiting
        // behind them.
        dismiss();
    }
}
