package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.desktop.R;

/**
 * A dialog that asks for one line of text: a title, the field and a confirm button. Confirm hands
 * the text to the input listener (which closes the dialog when the text will do), or a whole
 * number to the number listener. The field can be limited to digits, an IP address or a hidden
 * password.
 */
public class InputDialog extends Dialog {

    /** Gets the text as typed when confirmed. */
    public interface OnInputListener {
        void onInput(String text);
    }

    /** Gets the number typed when confirmed. */
    public interface OnNumberListener {
        void onNumber(int value);
    }

    protected final Context context;
    protected final TextView titleView;
    protected final EditText inputView;
    private final View clearButton;
    private boolean password;
    private boolean number;
    private boolean ipAddress;
    private boolean autoShowKeyboard;
    private OnInputListener inputListener;
    private OnNumberListener numberListener;

    public InputDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        titleView = findViewById(R.id.input_title);
        inputView = findViewById(R.id.input_edit);
        clearButton = findViewById(R.id.input_clear);
        clearButton.setOnClickListener(v -> inputView.setText(""));
        findViewById(R.id.input_confirm).setOnClickListener(v -> confirm());
        applyInputType();
    }

    public void setPasswordMode(boolean password) {
        this.password = password;
        applyInputType();
    }

    public void setPasswordInput(boolean password) {
        setPasswordMode(password);
    }

    public void setNumberMode(boolean number) {
        this.number = number;
        applyInputType();
    }

    public void setNumberInput(boolean number) {
        setNumberMode(number);
    }

    public void setNumberOnly(boolean number) {
        setNumberMode(number);
    }

    public void setDigitsOnly(boolean number) {
        setNumberMode(number);
    }

    /** Digits and dots only. */
    public void setIpAddressMode(boolean ipAddress) {
        this.ipAddress = ipAddress;
        applyInputType();
    }

    /** Shows a button that empties the field. */
    public void setClearable(boolean clearable) {
        clearButton.setVisibility(clearable ? View.VISIBLE : View.GONE);
    }

    /** Opens the soft keyboard whenever the dialog is shown. */
    public void setAutoShowKeyboard(boolean autoShowKeyboard) {
        this.autoShowKeyboard = autoShowKeyboard;
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public void setListener(OnNumberListener listener) {
        this.numberListener = listener;
    }

    /** Puts a number in the field. */
    public void setCurrent(int value) {
        inputView.setText(String.valueOf(value));
        inputView.setSelection(inputView.getText().length());
    }

    public void show(String title, String value) {
        showInput(title, value);
    }

    public void show(String title, String value, OnInputListener listener) {
        this.inputListener = listener;
        showInput(title, value);
    }

    /** Sets the title and the field's text, then shows the dialog. */
    public void showInput(String title, String value) {
        titleView.setText(title);
        inputView.setText(value);
        inputView.setSelection(inputView.getText().length());
        show();
        inputView.requestFocus();
        if (autoShowKeyboard) {
            KeyboardUtils.showKeyboard(context, inputView);
        }
    }

    /** The confirm button: the text to the input listener, a whole number to the number listener. */
    public void confirm() {
        String text = inputView.getText().toString();
        if (inputListener != null) {
            inputListener.onInput(text);
        }
        if (numberListener != null && !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            try {
                numberListener.onNumber(Integer.parseInt(text));
                close();
            } catch (NumberFormatException e) {
                // too long for an int: the field stays open
            }
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(context, inputView);
    }

    /** Hides the keyboard and closes the dialog. */
    public void close() {
        hideKeyboard();
        dismiss();
    }

    public void hideDialog() {
        close();
    }

    private void applyInputType() {
        if (ipAddress) {
            inputView.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            return;
        }
        int type = number ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        if (password) {
            type |= number ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        inputView.setInputType(type);
    }
}
