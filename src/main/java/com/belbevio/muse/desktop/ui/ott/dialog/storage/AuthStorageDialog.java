/*
 * Lets the user pick one storage device from a list in a full-screen dialog and hands it to an
 * OnConfirmListener. The read-only flag on the dialog's own device copies serves as the selection
 * mark. updateDevices sets it on every copy, a click on a row sets it only on devices with that
 * row's name, and confirm passes the first marked device. DeviceListAdapter receives the list
 * after each change and renders the mark as the checkbox state. show refuses with a toast while
 * the list is empty, so updateDevices has to come first.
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
import java.util.concurrent.CopyOnWriteArrayList;

/** 权限设置弹窗:添加存储空间 */
public class AuthStorageDialog {
    private Context context;
    private BaseDialog dialog;
    private OnConfirmListener listener;

    private RecyclerView deviceList;
    private List<StorageDevice> devices = new ArrayList<>();
    private DeviceListAdapter adapter;

    /**
     * The loop runs over a CopyOnWriteArrayList snapshot of the input, so changes the caller makes
     * to its list meanwhile do not affect it. Flags are set on the copy() results rather than on
     * the caller's devices. Because every copy is marked, confirming before any click selects the
     * first device.
     */
    public void updateDevices(List<StorageDevice> devices) {
        this.devices.clear();
        for (StorageDevice device : new CopyOnWriteArrayList<>(devices)) {
            StorageDevice deviceCopy = device.copy();
            deviceCopy.setReadOnly(true);
            this.devices.add(deviceCopy);
        }
        adapter.updateItems(this.devices);
    }

    public AuthStorageDialog(Context context, OnConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = createDialog();
    }

    public void show() {
        if (devices.size() == 0) {
            ToastUtils.show(context, R.string.setting_auth_storage_list_empty);
            return;
        }
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    private void confirm() {
        StorageDevice device = getSelectedDevice();
        if (device == null) {
            ToastUtils.show(context, R.string.setting_auth_storage_empty);
            return;
        }
        if (listener != null) {
            // The dialog is passed along and not dismissed here, so closing it after a confirmed
            // choice is left to the listener.
            listener.onConfirm(dialog, device);
        }
    }

    private StorageDevice getSelectedDevice() {
        for (StorageDevice device : devices) {
            if (device.isReadOnly()) {
                return device;
            }
        }
        return null;
    }

    private BaseDialog createDialog() {
        View contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.ott_dialog_auth_storage, null);
        contentView.findViewById(R.id.layout_background)
                .setOnClickListener(this::onDismissClick);
        // A view holds only one click listener, so this replaces onDismissClick; a background
        // click runs onBackgroundClick.
        contentView.findViewById(R.id.layout_background)
                .setOnClickListener(this::onBackgroundClick);
        contentView.findViewById(R.id.button_cancel)
                .setOnClickListener(this::onCancelClick);
        // Setting even a null listener makes the content view clickable, so taps on it are
        // consumed and do not reach the background that dismisses the dialog.
        contentView.findViewById(R.id.layout_content)
                .setOnClickListener(null);

        deviceList = contentView.findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, selection changes dispatched by the diff redraw at once.
        deviceList.setItemAnimator(null);
        adapter = new DeviceListAdapter(this::onDeviceClick);
        deviceList.setAdapter(adapter);

        contentView.findViewById(R.id.button_confirm)
                .setOnClickListener(this::onConfirmClick);
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    private void onDismissClick(View view) {
        dialog.dismiss();
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The selected argument is not used; the clicked device's name alone decides the mark. All
     * devices sharing that name become marked, and all others are cleared.
     */
    private void onDeviceClick(StorageDevice device, boolean selected) {
        for (StorageDevice item : devices) {
            item.setReadOnly(TextUtils.equals(item.getName(), device.getName()));
        }
        adapter.updateItems(devices);
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    public interface OnConfirmListener {
        void onConfirm(BaseDialog dialog, StorageDevice storageDevice);
    }
}
