package com.belbevio.muse.desktop.ui.ott.dialog.tableno;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.TableBroadcastConfig;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * The table broadcast settings: whether the table number is announced, whether it is also
 * spoken, and the speech volume (0 to 100). Confirming hands the new settings to the listener,
 * which closes the dialog.
 */
public class TableBroadcastDialog extends BaseDialog {

    public interface OnConfigSavedListener {
        void onConfigSaved(TableBroadcastConfig config);
    }

    private final CheckBox enableView;
    private final CheckBox ttsView;
    private final SeekBar volumeView;
    private OnConfigSavedListener listener;

    public TableBroadcastDialog(Context context) {
        super(context);
        setContentView(R.layout.ott_dialog_table_broadcast);
        enableView = findViewById(R.id.check_table_broadcast);
        ttsView = findViewById(R.id.check_table_broadcast_tts);
        volumeView = findViewById(R.id.seek_tts_volume);
        volumeView.setMax(100);
        enableView.setOnCheckedChangeListener((v, checked) -> updateEnabled(checked));
        findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);
    }

    public void setListener(OnConfigSavedListener listener) {
        this.listener = listener;
    }

    public void show(TableBroadcastConfig config) {
        enableView.setChecked(config.isEnable());
        ttsView.setChecked(config.isEnableTts());
        volumeView.setProgress(config.getTtsVolume());
        updateEnabled(config.isEnable());
        show();
    }

    /** Speech and its volume only mean something while the broadcast is on. */
    private void updateEnabled(boolean enabled) {
        ttsView.setEnabled(enabled);
        volumeView.setEnabled(enabled);
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfigSaved(new TableBroadcastConfig(enableView.isChecked(), ttsView.isChecked(),
                    volumeView.getProgress()));
        }
    }
}
