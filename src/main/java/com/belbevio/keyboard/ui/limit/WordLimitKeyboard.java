package com.belbevio.keyboard.ui.limit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The word count picker beside the search keyboard: any length, or names of exactly 1 to 5
 * characters. The listener hears the mode picked (0 any, n for n characters).
 */
public class WordLimitKeyboard extends LinearLayout {
    /** The longest name length offered. */
    public static final int MAX_WORDS = 5;

    /** Hears the search mode picked. */
    public interface OnLimitListener {
        void onLimitChanged(int mode);
    }

    private OnLimitListener listener;
    private int mode;

    public WordLimitKeyboard(Context context) {
        this(context, null);
    }

    public WordLimitKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setInputListener(OnLimitListener listener) {
        this.listener = listener;
    }

    /** Builds the choices: "*" for any length, then 1 to MAX_WORDS. */
    public void init() {
        removeAllViews();
        for (int i = 0; i <= MAX_WORDS; i++) {
            final int choice = i;
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setFocusable(true);
            view.setClickable(true);
            view.setText(i == 0 ? "*" : String.valueOf(i));
            view.setOnClickListener(v -> select(choice));
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    /** Back to any length; the listener is told when that changes the mode. */
    public void reset() {
        select(0);
    }

    private void select(int choice) {
        boolean changed = mode != choice;
        mode = choice;
        refresh();
        if (changed && listener != null) {
            listener.onLimitChanged(choice);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mode);
        }
    }
}
