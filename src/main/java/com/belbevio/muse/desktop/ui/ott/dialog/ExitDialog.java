package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Tells the user the app has to exit (or the box restart): a title, a message, a confirm button
 * and a cancel button, with a restart hint when a restart follows. It cannot be cancelled with the
 * back key; the buttons decide.
 */
public class ExitDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final View restartHintView;
    private final View cancelButton;
    private Listener listener;

    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_exit);
        setCancelable(false);
        titleView = findViewById(R.id.exit_title);
        messageView = findViewById(R.id.exit_message);
        restartHintView = findViewById(R.id.exit_restart_hint);
        cancelButton = findViewById(R.id.exit_cancel);
        findViewById(R.id.exit_confirm).setOnClickListener(v -> onConfirmClick());
        cancelButton.setOnClickListener(v -> onCancelClick());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void showRestartHint() {
        restartHintView.setVisibility(View.VISIBLE);
    }

    private void onConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
