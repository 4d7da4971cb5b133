package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * The smart light's state: its MAC, the central controller's address and whether one was found,
 * with the light SDK's log below. The button binds the light again. setInfo shows the dialog.
 */
public class AiLightDialog extends BaseDialog {

    public interface OnRebindListener {
        void onRebind();
    }

    private final TextView infoView;
    private final TextView logView;

    public AiLightDialog(Context context, OnRebindListener rebindListener) {
        super(context);
        setContentView(R.layout.ott_dialog_ai_light);
        infoView = findViewById(R.id.text_ai_light_info);
        logView = findViewById(R.id.text_ai_light_log);
        findViewById(R.id.button_ai_light_rebind).setOnClickListener(v -> rebindListener.onRebind());
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setLog(String log) {
        logView.setText(log);
    }

    /** Fills in the light's state and shows the dialog. */
    public void setInfo(String mac, String centralIp, boolean hasCentralIp) {
        Context context = getContext();
        infoView.setText(context.getString(R.string.ai_light_info, mac,
                hasCentralIp ? centralIp : context.getString(R.string.ai_light_no_central)));
        if (!isShowing()) {
            show();
        }
    }
}
