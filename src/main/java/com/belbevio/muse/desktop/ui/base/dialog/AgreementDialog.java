package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * Shows an agreement's text with agree and disagree buttons. When the user must agree (forceAgree)
 * the back key does not close it and disagreeing goes to the callback; otherwise it is only read,
 * and the back key or agree closes it.
 */
public class AgreementDialog extends Dialog {

    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    private final View disagreeButton;

    public AgreementDialog(Context context, int titleRes, String text, Callback callback) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        ((TextView) findViewById(R.id.agreement_title)).setText(titleRes);
        ((TextView) findViewById(R.id.agreement_text)).setText(text);
        disagreeButton = findViewById(R.id.agreement_disagree);
        findViewById(R.id.agreement_agree).setOnClickListener(v -> callback.onAgree());
        disagreeButton.setOnClickListener(v -> callback.onDisagree());
        setForceAgree(false);
    }

    public void setForceAgree(boolean forceAgree) {
        setCancelable(!forceAgree);
        disagreeButton.setVisibility(forceAgree ? View.VISIBLE : View.GONE);
    }
}
