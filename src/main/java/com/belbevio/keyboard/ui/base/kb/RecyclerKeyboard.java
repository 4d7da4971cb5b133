package com.belbevio.keyboard.ui.base.kb;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.keyboard.listener.KeyboardInputListener;
import com.belbevio.keyboard.ui.base.keys.KeyItem;
import com.belbevio.keyboard.ui.base.keys.KeyboardLayouts;
import com.belbevio.core.res.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The letter keyboard: the 26 letters and 10 digits in a grid of row keys a line. A key types its
 * letter into the bound field and the listener hears the field's whole text (type 0). Keys that
 * can't follow what was typed may be turned off (setValidKeys); with the zhuyin hint on, each
 * key also shows the zhuyin symbol of the same key on a zhuyin typewriter.
 */
public class RecyclerKeyboard extends RecyclerView {
    /** The letters and digits layout (the only one this keyboard has). */
    public static final int TYPE_LETTERS = 0;

    private final List<KeyItem> keys = new ArrayList<>();
    private final Set<String> validKeys = new HashSet<>();
    private final SparseArray<String> zhuyinHints = new SparseArray<>();
    private boolean allKeysValid = true;
    private boolean showZhuyinHint;
    private int keyboardType = -1;
    private int inputType;
    private EditText input;
    private KeyboardInputListener inputListener;
    private final KeyAdapter adapter = new KeyAdapter();

    public RecyclerKeyboard(Context context) {
        this(context, null);
    }

    public RecyclerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        int row = 9;
        if (attrs != null) {
            android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerKeyboard);
            row = ta.getInteger(R.styleable.RecyclerKeyboard_row, 9);
            ta.recycle();
        }
        setLayoutManager(new GridLayoutManager(context, row));
        setHasFixedSize(true);
        setItemAnimator(null);
        setAdapter(adapter);
        for (KeyItem item : KeyboardLayouts.load(context, R.string.keyboard_zhuyin)) {
            zhuyinHints.put(item.keycode, item.label);
        }
        setKeyboardType(TYPE_LETTERS);
    }

    public void setKeyboardType(int type) {
        if (type == keyboardType) {
            return;
        }
        keyboardType = type;
        keys.clear();
        for (char c = 'A'; c <= 'Z'; c++) {
            keys.add(new KeyItem(c, String.valueOf(c), ""));
        }
        for (char c = '0'; c <= '9'; c++) {
            keys.add(new KeyItem(c, String.valueOf(c), ""));
        }
        adapter.notifyDataSetChanged();
    }

    public void setInputListener(KeyboardInputListener listener) {
        this.inputListener = listener;
    }

    /** The field the keys type into; type is the field's input type the search page asked for. */
    public void bindEditText(EditText editText, int type) {
        this.input = editText;
        this.inputType = type;
    }

    public void setShowZhuyinHint(boolean show) {
        showZhuyinHint = show;
        adapter.notifyDataSetChanged();
    }

    /** Only the keys whose letters are in the list stay on (an empty list turns all off). */
    public void setValidKeys(List<String> words) {
        allKeysValid = false;
        validKeys.clear();
        for (String word : words) {
            if (word != null) {
                validKeys.add(word.toUpperCase(Locale.ROOT));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void enableAllKeys() {
        allKeysValid = true;
        validKeys.clear();
        adapter.notifyDataSetChanged();
    }

    /** Redraws the keys in the current theme. */
    public void updateStyle() {
        adapter.notifyDataSetChanged();
    }

    /** Empties the field, turns all keys on again and tells the listener. */
    public void reset() {
        clearInput(null);
    }

    /** Empties the field and tells the listener; the keys left on are the given ones (null: all). */
    public void clearInput(List<String> words) {
        if (words == null) {
            enableAllKeys();
        } else {
            setValidKeys(words);
        }
        if (input != null) {
            input.setText("");
        }
        notifyInput();
    }

    public void backspace() {
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            notifyInput();
        }
    }

    private void onKey(KeyItem key) {
        if (input == null || !isValid(key)) {
            return;
        }
        input.getText().append(key.label);
        Selection.setSelection(input.getText(), input.getText().length());
        notifyInput();
    }

    private void notifyInput() {
        if (inputListener != null) {
            inputListener.onChanged(TYPE_LETTERS, input == null ? "" : input.getText().toString());
        }
    }

    private boolean isValid(KeyItem key) {
        return allKeysValid || validKeys.contains(key.label);
    }

    private class KeyAdapter extends RecyclerView.Adapter<KeyHolder> {
        @NonNull
        @Override
        public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setFocusable(true);
            view.setClickable(true);
            view.setTextColor(Color.WHITE);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new KeyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
            KeyItem key = keys.get(position);
            String hint = showZhuyinHint ? zhuyinHints.get(key.keycode) : null;
            holder.text.setText(hint == null ? key.label : key.label + "\n" + hint);
            boolean valid = isValid(key);
            holder.text.setEnabled(valid);
            holder.text.setAlpha(valid ? 1f : 0.3f);
            holder.text.setOnClickListener(v -> onKey(key));
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }
    }

    private static class KeyHolder extends RecyclerView.ViewHolder {
        final TextView text;

        KeyHolder(TextView view) {
            super(view);
            this.text = view;
        }
    }
}
