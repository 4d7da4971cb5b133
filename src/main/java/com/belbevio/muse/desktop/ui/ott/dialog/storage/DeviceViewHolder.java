/*
 * Shows one storage device as a list row and reports taps on it. bind records the device, then
 * fills the checkbox from its read-only flag, the icon from its hidden flag, the two texts from
 * its path and from serial and vendor, and the bar from its used share. A tap hands the device
 * recorded by the last bind, together with the checkbox's current selected state, to the adapter's
 * listener.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.R;

/** 通用存储设备-添加存储空间列表item */
public class DeviceViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameText;
    private final TextView sizeText;
    private final ProgressBar progressBar;
    private StorageDevice device;
    private final ImageView icon;
    private final OttCheckBox checkBox;

    public static DeviceViewHolder create(ViewGroup parent, DeviceListAdapter.OnDeviceClickListener listener) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_device_item_view, parent, false), listener);
    }

    public DeviceViewHolder(View itemView, DeviceListAdapter.OnDeviceClickListener listener) {
        super(itemView);
        this.progressBar = itemView.findViewById(com.player.sc.R.id.percent);
        this.checkBox = itemView.findViewById(com.player.sc.R.id.checkbox);
        this.icon = itemView.findViewById(com.player.sc.R.id.icon);
        this.nameText = itemView.findViewById(com.pelmezo.player.R.id.name);
        this.sizeText = itemView.findViewById(R.id.size);
        itemView.setOnClickListener((view) -> onItemClick(listener, view));
    }

    private void onItemClick(DeviceListAdapter.OnDeviceClickListener listener, View view) {
        // device is only set in bind, so a tap on a row that was never bound would pass null.
        listener.onClick(device, checkBox.isSelected());
    }

    public void bind(StorageDevice device) {
        this.device = device;
        String iconUrl = device.getPath();
        checkBox.setSelected(device.isReadOnly());
        icon.setImageResource((device.isHidden()) ? R.drawable.ic_device_disable : R.drawable.ic_device);
        nameText.setText(iconUrl);
        sizeText.setText(device.getSerial() + "/" + device.getVendor());
        // Used space times 100 divided by used plus free space. Values above 0 and below 1 become 1 so small
        // use stays visible, and the rest round up. Used 3 and free 997 gives 0.3, shown as 1;
        // used 155 and free 845 gives 15.5, shown as 16.
        float percent = device.getUsedSpace() * 100F / (device.getUsedSpace() + device.getFreeSpace());
        if (percent > 0 && percent < 1) {
            percent = 1.0F;
        }
        // When used and free space are both zero, the division gives NaN, which fails the range
        // check and casts to 0.
        progressBar.setProgress((int) Math.ceil(percent));
    }
}
