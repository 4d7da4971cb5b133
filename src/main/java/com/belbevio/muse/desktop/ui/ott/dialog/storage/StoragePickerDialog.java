/*
 * Shows device names in a multiple-choice ListView whose adapter positions match the order of the
 * held device list. setDevices replaces both and then checks every row; setResume only stores a
 * flag that is passed back untouched. The confirm button reads the checked positions, dismisses
 * the dialog, then calls the listener.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.storage;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the storage devices whose song files are scanned into the local library. Confirm hands
 * copies of the checked devices, marked picked by their read-only flag, to the listener with
 * whether the scan resumes an earlier one.
 */
public class StoragePickerDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(boolean resumeScan, List<StorageDevice> devices);
    }

    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private final List<StorageDevice> devices = new ArrayList<>();
    private OnConfirmListener listener;
    private boolean resumeScan;

    public StoragePickerDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_list_select);
        ((TextView) findViewById(R.id.list_select_title)).setText(R.string.storage_picker_title);
        listView = findViewById(R.id.list_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        View confirm = findViewById(R.id.list_select_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> onConfirmClick());
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setResume(boolean resumeScan) {
        this.resumeScan = resumeScan;
    }

    /** Lists the devices, all checked. */
    public void setDevices(List<StorageDevice> list) {
        devices.clear();
        adapter.clear();
        // A null list leaves the dialog empty; the held entries are the caller's own objects, not
        // copies.
        if (list != null) {
            for (StorageDevice device : list) {
                devices.add(device);
                // A device without a name is labelled by its path.
                adapter.add(device.getName() != null ? device.getName() : device.getPath());
            }
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < devices.size(); i++) {
            // Runs after the adapter has its rows, so every position exists; each new device list
            // starts fully checked.
            listView.setItemChecked(i, true);
        }
    }

    private void onConfirmClick() {
        List<StorageDevice> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            // getCheckedItemPositions can return null, and then nothing counts as checked; with
            // nothing checked the listener is still called, with an empty list.
            if (positions != null && positions.get(i)) {
                // A copy whose read-only flag marks it picked, as the storage dialogs hand them on.
                StorageDevice picked = devices.get(i).copy();
                picked.setReadOnly(true);
                checked.add(picked);
            }
        }
        dismiss();
        if (listener != null) {
            listener.onConfirm(resumeScan, checked);
        }
    }
}
