package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** A dialog that shows a long text (a notice, a disclaimer) under its title; back closes it. */
public class TextDialog extends Dialog {

    public TextDialog(Context context, int titleRes, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        ((TextView) findViewById(R.id.text_title)).setText(titleRes);
        ((TextView) findViewById(R.id.text_content)).setText(text);
    }
}
