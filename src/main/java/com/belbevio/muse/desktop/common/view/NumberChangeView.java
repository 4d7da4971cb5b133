/*
 * A horizontal minus / number / plus row holding an int that starts at 0. Button clicks and the
 * left/right keys all go through step(), which changes the value by one, redraws the text and
 * tells the listener. setValue only stores and redraws. setEnabled switches both buttons and dims
 * the number, and step() does nothing while the view is disabled.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number with a minus and a plus button (the tone dialog's key and mic volume). A button press
 * or the remote's left/right keys step the value by one and tell the listener, marked as the
 * user's change; setValue changes it quietly.
 */
public class NumberChangeView extends LinearLayout {

    public interface OnValueChangeListener {
        /** A button or key stepped the value: up when it went up (setValue tells nothing). */
        void onValueChanged(int value, boolean up);
    }

    private final Button minusButton;
    private final Button plusButton;
    private final TextView valueText;
    private OnValueChangeListener listener;
    /**
     * No range is enforced here: pressing minus at 0 gives -1, and plus has no upper limit.
     */
    private int value;

    public NumberChangeView(Context context) {
        this(context, null);
    }

    public NumberChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusButton = new Button(context);
        minusButton.setText("-");
        plusButton = new Button(context);
        plusButton.setText("+");
        valueText = new TextView(context);
        valueText.setTextColor(Color.WHITE);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueText.setMinEms(3);
        minusButton.setOnClickListener(v -> step(-1));
        plusButton.setOnClickListener(v -> step(1));
        addView(minusButton);
        addView(valueText);
        addView(plusButton);
        showValue();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        this.value = value;
        showValue();
    }

    public int getValue() {
        return value;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        // Half alpha shows the number as unavailable, while the buttons themselves are disabled.
        valueText.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events step the value, so each press counts once; a held key sends
        // repeated key-down events and steps each time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isEnabled()) {
            // Left steps down and consumes the key unless the minus button has focus, in which
            // case the key goes on to normal dispatch; right mirrors this with the plus button.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !minusButton.isFocused()) {
                step(-1);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !plusButton.isFocused()) {
                step(1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void step(int delta) {
        if (!isEnabled()) {
            return;
        }
        // Example: with the value 5, plus gives 6, the text shows "6" and the listener gets (6,
        // true).
        value += delta;
        showValue();
        if (listener != null) {
            listener.onValueChanged(value, delta > 0);
        }
    }

    private void showValue() {
        valueText.setText(String.valueOf(value));
    }
}
