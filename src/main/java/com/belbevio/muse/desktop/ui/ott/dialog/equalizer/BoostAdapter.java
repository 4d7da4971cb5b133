/*
 * Turns a list of equalizer band values into a horizontal row of seek bars, one per band, and
 * reports slider moves to one listener. setBoostList wraps each value with its position and a
 * fixed frequency label. onBindViewHolder pushes each value into its bar through a fixed offset of
 * 12. Each bar's change callback turns the progress back into a band value and calls
 * OnBoostChangeListener with the band index, the value the row was bound with and the new value.
 * Items are replaced as a whole on every setBoostList call and are never edited in place.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

public class BoostAdapter extends RecyclerView.Adapter<BoostAdapter.BoostViewHolder> {

    private Context context;

    private List<BoostItem> items = new ArrayList<>();
    private OnBoostChangeListener listener = null;

    public void setListener(OnBoostChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is treated as empty, giving zero rows. Index i gets getFrequencyLabel(i), so
     * only the first ten bands get a text; an eleventh value shows an empty label. A fresh list is
     * built, so holders still pointing at old items keep the old values until they are rebound.
     * notifyDataSetChanged rebinds every row.
     */
    public void setBoostList(List<Integer> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = new ArrayList<>();
        for (int idx = 0; idx < list.size(); idx++) {
            items.add(new BoostItem(idx, getFrequencyLabel(idx), list.get(idx)));
        }
        notifyDataSetChanged();
    }

    public interface OnBoostChangeListener {
        void onBoostChange(int index, int oldValue, int newValue);
    }

    /**
     * One band: its position in the list given to setBoostList, its label, and its value as
     * displayed (progress minus 12). value is never changed after construction, which is what
     * makes it the oldValue reported for a whole drag.
     */
    static class BoostItem {
        private int index;
        private String label;
        private int value;

        public BoostItem(int index, String label, int value) {
            this.index = index;
            this.label = label;
            this.value = value;
        }
    }

    static class BoostViewHolder extends RecyclerView.ViewHolder {
        private TextView boostText;
        private TextView indexText;
        private SeekBar seekBar;
        private BoostItem item;

        BoostViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BoostAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BoostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_boost_item_view, parent, false);
        BoostViewHolder holder = new BoostViewHolder(view);
        holder.indexText = view.findViewById(R.id.text_index);
        holder.boostText = view.findViewById(R.id.text_boost);
        holder.seekBar = view.findViewById(R.id.boost_seekbar);
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = toDisplayValue(progress);
                holder.boostText.setText(String.valueOf(value));
                // oldValue is the value the item was bound with. item.value is not updated while
                // dragging, so every step of one drag reports the same oldValue.
                // A user change is always reported, even back to the bound value; programmatic
                // progress changes are reported only when they differ from the bound value.
                if ((fromUser || holder.item.value != value) && listener != null) {
                    listener.onBoostChange(holder.item.index, holder.item.value, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BoostViewHolder holder, int position) {
        if (position < items.size()) {
            // The item is assigned before setProgress because setting the progress can fire
            // onProgressChanged with fromUser false, and that callback compares against
            // holder.item. With the new item already in place, a progress equal to the bound value
            // is not reported.
            holder.item = items.get(position);
            holder.boostText.setText(String.valueOf(holder.item.value));
            holder.indexText.setText(holder.item.label);
            holder.seekBar.setProgress(toProgress(holder.item.value));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Progress and displayed value differ by 12 in both directions: progress 0 is -12, progress 12
     * is 0 and progress 20 is 8. toProgress inverts this, so value 8 gives progress 20.
     */
    private int toDisplayValue(int progress) {
        return progress - 12;
    }

    private int toProgress(int dispValue) {
        return dispValue + 12;
    }

    /**
     * Maps a band index to its label text; any index outside 0 to 9 gets an empty string.
     */
    private String getFrequencyLabel(int index) {
        switch (index) {
            case 0:
                return "30";
            case 1:
                return "40";
            case 2:
                return "62";
            case 3:
                return "123";
            case 4:
                return "794";
            case 5:
                return "3.5K";
            case 6:
                return "5.5K";
            case 7:
                return "6.3K";
            case 8:
                return "8K";
            case 9:
                return "16K";
            default:
                return "";

        }
    }
}
