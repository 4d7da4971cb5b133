package com.belbevio.muse.desktop.ui.ott.license;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;

import javax.inject.Inject;

/**
 * Tells that the VIP licence runs out in a few days and asks the user to contact the agent (the
 * licence manager's prompt when recharging goes through the agent). Unlike OttConnectAgentFragment
 * it can always be closed, since the licence is still valid.
 */
public class OttConnectAgentNearExpiredFragment extends BaseDialogFragment {

    @Inject
    OttLicenseManager licenseManager;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttConnectAgentNearExpiredFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_connect_agent_near_expired;
    }

    @Override
    public void initViews() {
        setCancelable(true);
        TextView message = (TextView) findViewById(R.id.text_message);
        if (licenseManager.getLicense() != null) {
            message.setText(getString(R.string.license_near_expired, licenseManager.getLicense().getVipRemainDay()));
        } else {
            message.setText(R.string.code_auz_coming_expired);
        }
        TextView mac = (TextView) findViewById(R.id.text_device_mac);
        mac.setText("MAC: " + CommonConfig.macAddress);
        findViewById(R.id.button_confirm).setOnClickListener(v -> dismiss());
        findViewById(R.id.button_confirm).requestFocus();
    }

    @Override
    public void initData() {
    }
}
