package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Shows a database sync's progress text. Cancel runs the cancel action once and is then disabled
 * while the sync stops; the dialog closes when the sync reports its end. The back key does not
 * close it.
 */
public class SyncProgressDialog extends Dialog {

    private final TextView titleView;
    private final TextView progressView;
    private final TextView cancelButton;
    private Runnable cancelAction;

    public SyncProgressDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_sync_progress);
        setCancelable(false);
        titleView = findViewById(R.id.sync_progress_title);
        progressView = findViewById(R.id.sync_progress_text);
        cancelButton = findViewById(R.id.sync_progress_cancel);
        cancelButton.setOnClickListener(v -> {
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public void setProgressText(String text) {
        progressView.setText(text);
    }

    public void setCanceling() {
        cancelButton.setEnabled(false);
    }

    public void showDialog() {
        progressView.setText("");
        cancelButton.setEnabled(true);
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
