/*
 * Feeds Wi-Fi scan results into a RecyclerView, one row per network. setWifiList replaces the
 * whole list and redraws every row. createHolder inflates a row, keeps its child views in the
 * holder and routes taps through notifySelected to the select listener. bindHolder fills a row
 * with the SSID without quotes, the info text, and an open or secured icon.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.bean.WifiResult;
import com.belbevio.muse.desktop.feature.wifi.WifiHelper;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class WifiListAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list reference directly, not a copy. It is never null, because
     * setWifiList swaps null for an empty list.
     */
    private List<WifiResult> wifiList = new ArrayList<>();
    private Context context;
    private OnWifiSelectListener selectListener = null;

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    public void setWifiList(List<WifiResult> list) {
        wifiList = (list == null) ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnWifiSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public WifiViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_wifi_list_view_item, parent, false);
        WifiViewHolder holder = new WifiViewHolder(view);
        holder.ssidText = view.findViewById(R.id.textview_ssid);
        holder.infoText = view.findViewById(R.id.textview_info);
        holder.signalIcon = view.findViewById(R.id.imageview_wifi);
        holder.freeIcon = view.findViewById(R.id.imageview_wifi_free);

        // The click handler captures the holder, not a position, so a tap reports whatever result
        // that holder was last bound to, even after recycling.
        view.setOnClickListener(view1 -> onItemClick(holder, view1));
        return holder;
    }

    private void onItemClick(WifiViewHolder holder, View view) {
        notifySelected(holder);
    }

    public void bindHolder(WifiViewHolder holder, int position) {
        // A position outside the list leaves the holder's earlier content and result in place.
        if (position < wifiList.size()) {
            holder.wifiResult = wifiList.get(position);
            holder.ssidText.setText(WifiHelper.stripQuotes(holder.wifiResult.getScanResult().SSID));
            holder.infoText.setText(holder.wifiResult.getInfoShow(context));

            // A security type of "NONE" shows the free icon in place of the signal icon. INVISIBLE
            // keeps the hidden icon's space, so the row layout does not shift.
            if ("NONE".equals(holder.wifiResult.getSecurityType())) {
                holder.signalIcon.setVisibility(View.INVISIBLE);
                holder.freeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.freeIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    /**
     * Logs the SSID on screen, then sends the holder's bound result to the listener. Without a
     * listener, the tap is only logged.
     */
    private void notifySelected(WifiViewHolder holder) {
        Timber.i("wifiList onItemClicked: %s", holder.ssidText.getText());

        if (selectListener != null) {
            selectListener.onSelected(holder.wifiResult);
        }
    }

    public interface OnWifiSelectListener {
        void onSelected(WifiResult wifiResult);
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {

        private TextView ssidText;
        private TextView infoText;
        private ImageView freeIcon;
        private ImageView signalIcon;
        /**
         * The item last bound to this row; clicks read it.
         */
        private WifiResult wifiResult;

        WifiViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((WifiListAdapter.WifiViewHolder) holder, i);
    }
}
