/*
 * A titleless dialog with a fixed title, one message line and a confirm button that closes it;
 * setRole fills the message from a format string.
 */
package com.belbevio.muse.desktop.ui.ott.setting.info;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** Tells which role the box plays in the room (the role name the settings report). */
public class SettingDialog extends Dialog {

    private final TextView messageView;

    public SettingDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_info);
        ((TextView) findViewById(R.id.info_title)).setText(R.string.setting_dialog_title);
        messageView = findViewById(R.id.info_message);
        findViewById(R.id.info_confirm).setOnClickListener(v -> dismiss());
    }

    public void setRole(String role) {
        // TextUtils.isEmpty treats null and "" alike, so either one puts the "none" text into the
        // format in place of a role name.
        messageView.setText(getContext().getString(R.string.setting_dialog_role,
                TextUtils.isEmpty(role) ? getContext().getString(R.string.setting_dialog_role_none) : role));
    }
}
