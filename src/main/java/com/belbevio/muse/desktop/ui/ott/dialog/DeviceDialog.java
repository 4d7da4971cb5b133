/*
 * A titleless info dialog: setInfo formats the model, firmware and serial number into its message,
 * showDialog shows it, and its confirm button dismisses it.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** Shows the box's identity: its model, firmware and serial number, as settings hands them on. */
public class DeviceDialog extends Dialog {

    private final TextView messageView;

    public DeviceDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_info);
        ((TextView) findViewById(R.id.info_title)).setText(R.string.device_dialog_title);
        // Kept so that setInfo can rewrite the message later, before or after the dialog is shown.
        messageView = findViewById(R.id.info_message);
        findViewById(R.id.info_confirm).setOnClickListener(v -> dismiss());
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /**
     * Only sets the text and does not show the dialog; call showDialog for that.
     */
    public void setInfo(String model, String firmware, String serialNo) {
        messageView.setText(getContext().getString(R.string.device_dialog_info, model, firmware, serialNo));
    }

    public void showDialog() {
        show();
    }
}
