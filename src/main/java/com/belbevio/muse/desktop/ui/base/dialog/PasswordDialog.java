/*
 * Numeric password prompt built on InputDialog that continues a failed-attempt count passed in by
 * the caller. confirm compares the entry against a fixed string. A match hides the keyboard,
 * closes the dialog and notifies the listener. A mismatch increments the count and toasts how many
 * attempts remain. Once five errors are reached, confirm refuses all input.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.R;

/**
 * 密码输入
 */
public class PasswordDialog extends InputDialog {
    private OnSuccessListener listener;
    /**
     * 总输错次数
     */
    private int errorCount;

    public PasswordDialog(Context context, int errorCount) {
        super(context);

        this.errorCount = errorCount;

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(context, 18));
        inputView.setHint(context.getString(R.string.pwd_hint));

        setPasswordMode(true);
        setNumberMode(true);
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.listener = listener;

        // showInput is called here, so registering the listener is also what opens the prompt.
        showInput(this.context.getString(R.string.pwd_input_hint), "");
    }

    @Override
    public void confirm() {
        // Checked before the input is read, so once the limit is reached even the correct entry is
        // rejected.
        if (errorCount >= 5) {
            ToastUtils.show(context, context.getString(R.string.pwd_forbidden));
            return;
        }

        String password = inputView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, context.getString(R.string.pwd_empty));
        } else {
            if ("542317".equals(password)) {
                hideKeyboard();

                close();

                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                hideKeyboard();

                errorCount++;
                String errorHint;
                // Attempts left are 5 - errorCount: starting from 0, the first miss raises the
                // count to 1 and reports 4 left. The fifth miss shows the forbidden message
                // instead.
                if (errorCount < 5) {
                    errorHint = String.format(context.getResources().getString(R.string.pwd_error_hint), 5 - errorCount);
                } else {
                    errorHint = context.getString(R.string.pwd_forbidden);
                }
                ToastUtils.show(context, errorHint);
            }
        }
    }

    public interface OnSuccessListener {
        void onSuccess();
    }
}
