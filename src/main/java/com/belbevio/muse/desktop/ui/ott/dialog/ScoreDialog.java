package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Offers to upgrade the song database: the version in use and the latest one. Confirm goes to the
 * listener given, which starts the upgrade; the back key just closes the offer.
 */
public class ScoreDialog extends Dialog {

    private final TextView messageView;

    public ScoreDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_info);
        ((TextView) findViewById(R.id.info_title)).setText(R.string.setting_upgrade_db);
        messageView = findViewById(R.id.info_message);
        TextView confirm = findViewById(R.id.info_confirm);
        confirm.setText(R.string.setting_upgrade_db_button);
        confirm.setOnClickListener(confirmListener);
    }

    public void setVersions(int current, int latest) {
        messageView.setText(getContext().getString(R.string.db_upgrade_versions, current, latest));
    }
}
