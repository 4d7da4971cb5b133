/*
 * Turns a page's SettingItem list into RecyclerView rows. setItems copies only the items visible
 * at that moment into the shown list, which backs every position, count and bind.
 * onCreateViewHolder inflates the page's row layout with the configured gap, and ItemHolder.bind
 * fills one recycled row from its item. Because bind reads the item afresh each time, a page that
 * edits an item's text or checked state then calls updateItem; a change of visibility needs a new
 * setItems, since updateItem only redraws rows already shown.
 */
package com.belbevio.muse.desktop.ui.ott.setting.settings.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a settings page. setItems shows the visible items of the list it is given, in
 * order; updateItem redraws one row after the page changed its text or state.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ItemHolder> {

    private final int itemLayoutRes;
    private final int itemSpacing;
    /**
     * Snapshot of the items that were visible at the last setItems, in the page's order; every
     * adapter position indexes into it.
     */
    private final List<SettingItem> shown = new ArrayList<>();

    /**
     * @param itemLayoutRes the row layout of the page's style
     * @param itemSpacing   the gap below each row, in pixels
     */
    public SettingsAdapter(int itemLayoutRes, int itemSpacing) {
        this.itemLayoutRes = itemLayoutRes;
        this.itemSpacing = itemSpacing;
    }

    /**
     * Visibility is read only here, so an item hidden or shown later keeps its old place until the
     * page calls this again; shown is rebuilt from scratch each time.
     */
    public void setItems(List<SettingItem> items) {
        shown.clear();
        for (SettingItem item : items) {
            if (item.isVisible()) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Redraws the row of the item; an item not shown is left alone. */
    public void updateItem(SettingItem item) {
        // SettingItem does not override equals, so this finds the very instance the page holds; -1
        // means setItems filtered it out as invisible.
        int position = shown.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        // The gap is applied as the row's bottom margin, so a row layout whose params carry no
        // margins gets no gap.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = itemSpacing;
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(shown.get(position));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView desc;
        private final TextView value;
        private final TextView button;
        private final CompoundButton switchView;
        private final ImageView arrow;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.setting_icon);
            title = itemView.findViewById(R.id.setting_title);
            desc = itemView.findViewById(R.id.setting_desc);
            value = itemView.findViewById(R.id.setting_value);
            button = itemView.findViewById(R.id.setting_button);
            switchView = itemView.findViewById(R.id.setting_switch);
            arrow = itemView.findViewById(R.id.setting_arrow);
        }

        /**
         * Every branch sets both content and visibility, because a recycled holder still carries
         * the previous row's state; for example, a row without a title gets empty text rather than
         * the last row's title.
         */
        void bind(SettingItem item) {
            if (item.getIconRes() != 0) {
                icon.setImageResource(item.getIconRes());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            if (item.getTitleRes() != 0) {
                title.setText(item.getTitleRes());
            } else {
                title.setText("");
            }

            if (item.getDescription() != null) {
                desc.setText(item.getDescription());
                desc.setVisibility(View.VISIBLE);
            } else if (item.getDescRes() != 0) {
                desc.setText(item.getDescRes());
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }

            if (item.getValue() != null) {
                value.setText(item.getValue());
                value.setTypeface(null, item.isBold() ? Typeface.BOLD : Typeface.NORMAL);
                if (item.getSize() > 0) {
                    value.setTextSize(item.getSize());
                }
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }

            itemView.setSelected(item.isHighlight());
            itemView.setEnabled(item.isEnabled());

            // A switch row toggles on a click anywhere on the row; a button row runs its action.
            switchView.setOnCheckedChangeListener(null);
            if (item.isSwitchable()) {
                switchView.setVisibility(View.VISIBLE);
                // The listener was cleared before this call, so restoring the stored state does
                // not fire the listener of the item this holder showed before.
                switchView.setChecked(item.isChecked());
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The item keeps the new state so that a later rebind of this row shows it.
                    item.setChecked(isChecked);
                    if (item.getOnCheckedChange() != null) {
                        item.getOnCheckedChange().onCheckedChanged(buttonView, isChecked);
                    }
                });
                button.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> switchView.toggle());
            } else {
                switchView.setVisibility(View.GONE);
                if (item.getButtonRes() != 0) {
                    button.setText(item.getButtonRes());
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                // This replaces the toggle handler that an earlier switch row may have left on
                // this recycled view.
                itemView.setOnClickListener(item.getOnClick());
            }

            // The arrow marks a row that opens something: it needs a click action, and a switch
            // row or a row built with hideArrow never shows it.
            boolean showArrow = !item.isSwitchable() && !item.isHideArrow() && item.getOnClick() != null;
            arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        }
    }
}
