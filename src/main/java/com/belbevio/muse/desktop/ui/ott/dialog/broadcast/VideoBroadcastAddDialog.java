/*
 * Holds the label and address being entered and shows each one on its row after its prompt text.
 * Clicking a row only asks the listener to edit the current value. The new value has to come back
 * through setLabel or setUrl, which also redraws the row. Each show clears both values. Save
 * passes them to the listener and closes the dialog only when neither is empty; otherwise a toast
 * is shown and the dialog stays open.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.broadcast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * Adds a video broadcast source: its label and its stream address are edited through the
 * listener (an input dialog), then saved together. Both must be filled in.
 */
public class VideoBroadcastAddDialog extends BaseDialog {

    public interface VideoBroadcastAddListener {
        void onEditLabel(String label);

        void onEditUrl(String url);

        void onSave(String label, String url);
    }

    private final TextView labelView;
    private final TextView urlView;
    private VideoBroadcastAddListener listener;
    /**
     * Never null: setLabel and setUrl turn null into the empty string, so the check in save needs
     * no null case.
     */
    private String label = "";
    private String url = "";

    public VideoBroadcastAddDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_video_broadcast_add);
        labelView = findViewById(R.id.text_broadcast_label);
        urlView = findViewById(R.id.text_broadcast_url);
        labelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditLabel(label);
            }
        });
        urlView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditUrl(url);
            }
        });
        findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.button_confirm).setOnClickListener(this::onSaveClick);
    }

    public void setListener(VideoBroadcastAddListener listener) {
        this.listener = listener;
    }

    /**
     * Null becomes empty; a label of Room shows as the label prompt, a colon, a space and Room.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        labelView.setText(getContext().getString(R.string.video_broadcast_label_name) + ": " + this.label);
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
        urlView.setText(getContext().getString(R.string.video_broadcast_label_url) + ": " + this.url);
    }

    /** Each add starts empty. */
    @Override
    public void show() {
        // Clearing before super.show means the rows do not show the values of an earlier add when
        // the dialog reopens.
        setLabel("");
        setUrl("");
        super.show();
    }

    private void onSaveClick(View view) {
        // A missing label or address keeps the dialog open with a toast, so what was already
        // entered is kept while the other field is filled in.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(url)) {
            ToastUtils.show(getContext(), R.string.video_broadcast_incomplete);
            return;
        }
        if (listener != null) {
            listener.onSave(label, url);
        }
        // The dialog closes only after the listener has both values.
        dismiss();
    }
}
