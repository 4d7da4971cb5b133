/*
 * Shows a "contact agent" dialog whose dismissibility comes from a can_hide argument. When it can
 * be hidden, the dialog is cancelable and shows a confirm button that closes it. Otherwise it
 * cannot be cancelled and shows the device MAC address from CommonConfig instead.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.R;

public class OttConnectAgentFragment extends BaseDialogFragment {
    /**
     * Defaults to true, so a missing bundle or key leaves the dialog dismissible.
     */
    private boolean canHide = true;

    public static void show(FragmentManager fragmentManager, boolean canHide) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("can_hide", canHide);
        FragmentLauncher.launch(fragmentManager, OttConnectAgentFragment.class, bundle, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            canHide = getArguments().getBoolean("can_hide", true);
        }
    }

    @Override
    public void initViews() {
        // Outside touches never close it, while back-key cancelling follows canHide.
        setCancelableOnTouchOutside(false);
        setCancelable(canHide);
        if (canHide) {
            View view = findViewById(R.id.button_confirm);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this::onOutsideClick);
        } else {
            // The MAC line appears only in the non-dismissible case; the confirm button then stays
            // as the layout defines it.
            TextView textView = (TextView) findViewById(R.id.text_device_mac);
            textView.setText("MAC: " + CommonConfig.macAddress);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    private void onOutsideClick(View view) {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_connect_agent;
    }
}
