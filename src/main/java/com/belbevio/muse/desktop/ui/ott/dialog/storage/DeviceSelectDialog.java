/*
 * Holds its own copies of the given devices in one list and feeds that list to a DeviceListAdapter
 * inside a full-screen BaseDialog built once in the constructor. Clicking a row flips that copy's
 * read-only flag. Select all sets every flag and reports at once, while confirm reports only when
 * at least one flag is set. Both hand the listener a fresh list of all held copies, flagged or
 * not, plus whether all are picked, and then close the dialog.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.storage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the USB disks to import songs from. As in AuthStorageDialog, the devices are copies whose
 * read-only flag marks them picked; here several may be picked, and select all picks every one.
 */
public class DeviceSelectDialog {
    private final Context context;
    private final BaseDialog dialog;
    /**
     * The copies made by setDevices; the adapter shows this list, and the read-only flag on each
     * entry is its pick state.
     */
    private final List<StorageDevice> devices = new ArrayList<>();
    private DeviceListAdapter adapter;
    private OnSelectedListener listener;

    public interface OnSelectedListener {
        void onSelected(boolean selectAll, List<StorageDevice> selectedDevices);
    }

    public DeviceSelectDialog(Context context) {
        this.context = context;
        // Builds the views and the adapter right away, so setDevices may be called before show.
        this.dialog = createDialog();
    }

    public void setOnSelected(OnSelectedListener listener) {
        this.listener = listener;
    }

    /** Copies of the devices, none picked. */
    public void setDevices(List<StorageDevice> devices) {
        this.devices.clear();
        // Iterates a snapshot, so the caller's list is neither changed nor read again.
        for (StorageDevice device : new ArrayList<>(devices)) {
            StorageDevice copy = device.copy();
            copy.setReadOnly(false);
            this.devices.add(copy);
        }
        adapter.updateItems(this.devices);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private BaseDialog createDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ott_dialog_device_select, null);
        contentView.findViewById(R.id.layout_background).setOnClickListener(v -> dismiss());
        // Setting any click listener, even null, makes the content clickable, so taps inside it
        // are consumed and never reach the background that dismisses.
        contentView.findViewById(R.id.layout_content).setOnClickListener(null);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.button_select_all).setOnClickListener(v -> selectAll());
        contentView.findViewById(R.id.button_confirm).setOnClickListener(v -> confirm());
        RecyclerView deviceList = contentView.findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        // No item animation runs when updateItems rebinds the rows after each toggle.
        deviceList.setItemAnimator(null);
        adapter = new DeviceListAdapter(this::onDeviceClick);
        deviceList.setAdapter(adapter);
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /** A click picks a device or drops it again. */
    private void onDeviceClick(StorageDevice device, boolean selected) {
        for (StorageDevice item : devices) {
            // Devices are matched by name and the adapter's selected argument is not used; every
            // held device with that name flips, so two devices with the same name toggle together.
            if (TextUtils.equals(item.getName(), device.getName())) {
                item.setReadOnly(!item.isReadOnly());
            }
        }
        adapter.updateItems(devices);
    }

    private void selectAll() {
        for (StorageDevice item : devices) {
            item.setReadOnly(true);
        }
        adapter.updateItems(devices);
        deliver(true);
    }

    private void confirm() {
        List<StorageDevice> picked = new ArrayList<>();
        for (StorageDevice item : devices) {
            if (item.isReadOnly()) {
                picked.add(item);
            }
        }
        if (picked.isEmpty()) {
            ToastUtils.show(context, R.string.device_select_empty);
            return;
        }
        // Example: two of three picked gives false, and three of three gives true.
        deliver(picked.size() == devices.size());
    }

    private void deliver(boolean all) {
        if (listener != null) {
            // Unpicked devices are included, and receivers tell them apart by isReadOnly.
            listener.onSelected(all, new ArrayList<>(devices));
        }
        dismiss();
    }
}
