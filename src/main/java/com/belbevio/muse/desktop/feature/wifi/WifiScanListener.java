package com.belbevio.muse.desktop.feature.wifi;

import com.belbevio.muse.desktop.common.bean.WifiResult;

import java.util.List;

/** Hears how a WifiHelper scan ends: the sorted networks, or a message (empty on a timeout). */
public interface WifiScanListener {
    void onScanResults(List<WifiResult> wifiResults);

    void onScanFailed(String errorMsg);
}
