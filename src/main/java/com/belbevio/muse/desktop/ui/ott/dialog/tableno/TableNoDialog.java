/*
 * Collects a table number from 1 to 999 in a dialog typed through an on-screen number keyboard
 * rather than the system input method. The constructor builds the dialog and looks up every view
 * at once, so show and the other public methods can use them straight away. show sets the title
 * and calls displayDialog, which clears the input, binds the keyboard, shows the dialog and on OTT
 * moves focus to the clear button. confirm checks the number and calls the callback but leaves the
 * dialog open, so the caller decides when to call dismissDialog.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.tableno;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbevio.keyboard.ui.base.kb.RecyclerKeyboard;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;
import timber.log.Timber;

public class TableNoDialog {
    public interface TableNoCallback {
        void onConfirm(String tableNo);
    }

    private final Dialog dialog;

    private MuseTextView titleView;
    private EditText inputView;
    private ImageView clearView;
    private RecyclerKeyboard keyboard;

    private TableNoCallback listener;
    final Context context;

    public TableNoDialog(Context context) {
        this.context = context;

        dialog = createDialog();
    }

    // ==================== API ====================

    public void show(final String title, final TableNoCallback listener) {

        this.listener = listener;

        // An empty or null title falls back to the default broadcast string.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(context.getString(R.string.table_broadcast));
        } else {
            this.titleView.setText(title);
        }
        displayDialog();
    }

    public void displayDialog() {
        // Clearing before each show stops a number from a previous showing being reused.
        inputView.setText("");
        bindKeyboard();
        dialog.show();
        requestInputFocus();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void resetKeyboard() {
        // Used by the delete icon, so each press removes one character through the keyboard.
        keyboard.backspace();
    }

    public void clearInput() {
        inputView.setText("");
    }

    public void confirm() {
        String tableNo = inputView.getText().toString();
        // Invalid input only shows a toast; the dialog and its text stay as they are so the user
        // can correct it.
        if (!isValidNumber(tableNo)) {
            ToastUtils.showToast(context, context.getString(R.string.table_broadcast_invalid_no));
            return;
        }

        if (this.listener != null) {
            listener.onConfirm(tableNo);
        }
    }

    private void onCancel() {
        dismissDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_table_no_input, null);

        this.inputView = view.findViewById(R.id.edittext_view);
        // With no input type the text field does not bring up the system input method; characters
        // arrive only through the bound keyboard.
        this.inputView.setInputType(InputType.TYPE_NULL);

        this.inputView.setOnFocusChangeListener(this::onInputFocusChange);
        ImageView deleteView = view.findViewById(R.id.image_delete);
        deleteView.setOnClickListener(this::onDeleteClick);

        this.titleView = view.findViewById(R.id.text_title);
        this.clearView = view.findViewById(R.id.image_clear);
        this.clearView.setOnClickListener(this::onClearClick);

        this.keyboard = view.findViewById(R.id.keyboard_number);

        View cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        View confirmButton = view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);

        BaseDialog dialog = new BaseDialog(context);
        // Touching outside closes the dialog without calling the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    private void bindKeyboard() {
        this.keyboard.bindEditText(inputView, 2);
    }

    private void requestInputFocus() {
        // On non-OTT builds focus is left where the dialog puts it.
        if (!CommonConfig.isOtt) {
            return;
        }

        clearView.requestFocus();
    }

    private boolean isValidNumber(final String string) {
        int value = 0;
        try {
            // A parse failure leaves value at 0, which the range check rejects: "" gives 0 and
            // fails, "12" passes, "0" and "1000" fail.
            value = Integer.parseInt(string);
        } catch (Exception e) {
            Timber.e(e, "TableNoDialog parse error");
        }
        return value >= 1 && value <= 999;
    }

    private void onInputFocusChange(View v, boolean hasFocus) {
        // Focus is pushed off the text field onto the clear button, so remote navigation never
        // rests on the field itself.
        if (hasFocus) {
            clearView.requestFocus();
        }
    }

    private void onDeleteClick(View view) {
        resetKeyboard();
    }

    private void onClearClick(View view) {
        clearInput();
    }

    private void onCancelClick(View view) {
        onCancel();
    }

    private void onConfirmClick(View view) {
        confirm();
    }
}
