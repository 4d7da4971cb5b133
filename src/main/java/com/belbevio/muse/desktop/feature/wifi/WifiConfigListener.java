package com.belbevio.muse.desktop.feature.wifi;

import android.widget.TextView;

import com.belbevio.muse.common.utils.device.NetworkConfig;

/** What the Wi-Fi connect dialog asks of its page: edit a field, connect, or forget the network. */
public interface WifiConfigListener {
    void onEditPassword(TextView textView, String title, String hint);

    void onEditIp(TextView textView, String title, String hint);

    void onSave(String password, boolean dhcp, NetworkConfig config);

    void onForget(int networkId);
}
