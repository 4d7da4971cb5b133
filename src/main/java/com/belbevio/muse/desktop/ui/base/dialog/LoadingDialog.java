/*
 * Non-cancelable dialog that shows a message, optionally followed by a formatted progress value.
 * setCancelable(false) in onCreate overrides the cancelable setting made in BaseDialog's
 * constructor. messageView is only assigned in onCreate, so setMessage and setMessageRes must run
 * after the dialog has been created.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.R;

public class LoadingDialog extends BaseDialog {
    private MuseTextView messageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(view);

        messageView = findViewById(com.player.sc.R.id.text);
        //设置点击屏幕其他位置不会消失
        setCancelable(false);
    }

    public void setMessage(String message, int progress) {
        // The message and the text from StringUtils.formatProgress are joined with no separator.
        messageView.setText(String.format("%s%s", message, StringUtils.formatProgress(getContext(), progress)));
    }

    public void setMessageRes(int stringRes) {
        messageView.setResourceText(stringRes);
    }
}
