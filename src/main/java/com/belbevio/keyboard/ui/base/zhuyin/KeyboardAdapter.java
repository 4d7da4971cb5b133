package com.belbevio.keyboard.ui.base.zhuyin;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.keyboard.listener.KeyPressListener;
import com.belbevio.keyboard.ui.base.keys.KeyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The zhuyin keys as a grid: one focusable label per key, each child sized to one grid cell. A
 * click on a key goes to the key listener with the key's keycode, label and hint.
 */
public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyHolder> {

    private final Context context;
    private final List<KeyItem> items = new ArrayList<>();
    private KeyPressListener keyListener;
    private int childWidth;
    private int childHeight;

    public KeyboardAdapter(Context context) {
        this.context = context;
    }

    public void setKeyListener(KeyPressListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Replaces the keys and the cell size. The zhuyin keyboard never changes input type, so every
     * call redraws all keys whatever inputChanged says.
     */
    public void setItems(List<KeyItem> keys, boolean inputChanged, int childWidth, int childHeight) {
        this.items.clear();
        this.items.addAll(keys);
        this.childWidth = childWidth;
        this.childHeight = childHeight;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setClickable(true);
        return new KeyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
        KeyItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                childWidth > 0 ? childWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                childHeight > 0 ? childHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(item.label);
        view.setOnClickListener(v -> {
            if (keyListener != null) {
                keyListener.onKeyDown(item.keycode, item.label, item.hint);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        KeyHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
