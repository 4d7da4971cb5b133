/*
 * A vertical list that creates and keeps its own WifiListAdapter and passes the networks and the
 * select listener to it, so callers never handle the adapter.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.wifi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.bean.WifiResult;

import java.util.List;

/** The Wi-Fi page's list of networks: one WifiListAdapter row each, a click picks the network. */
public class WifiListView extends RecyclerView {
    private final WifiListAdapter adapter;

    public WifiListView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so a list inflated from XML with attributes and one made in code
     * get the same layout manager and adapter.
     */
    public WifiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new WifiListAdapter(context);
        setAdapter(adapter);
    }

    public void setData(List<WifiResult> wifiResults) {
        adapter.setWifiList(wifiResults);
    }

    public void setSelectListener(WifiListAdapter.OnWifiSelectListener listener) {
        adapter.setOnSelectListener(listener);
    }
}
