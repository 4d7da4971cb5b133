package com.belbevio.muse.desktop.ui.ott.setting.displaymode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.feature.displaymode.DisplayMode;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the TV display mode picker. The mode in use when the picker opened is marked as
 * current; the picked row shows its check mark. A click hands the row's item to the listener.
 */
public class DisplayModeAdapter extends RecyclerView.Adapter<DisplayModeAdapter.ModeViewHolder> {

    public interface OnModeClickListener {
        void onModeClick(DisplayModeItem item);
    }

    private final OnModeClickListener listener;
    private final DisplayMode currentMode;
    private List<DisplayModeItem> modes = new ArrayList<>();

    public DisplayModeAdapter(OnModeClickListener listener, DisplayMode currentMode) {
        this.listener = listener;
        this.currentMode = currentMode;
    }

    public void setModes(List<DisplayModeItem> modes) {
        this.modes = modes == null ? new ArrayList<>() : modes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_setting_tv_display_mode_item, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ModeViewHolder holder, int position) {
        DisplayModeItem item = modes.get(position);
        holder.labelText.setText(item.getDisplayMode().label);
        // The mode in use keeps its highlight while another row is picked.
        holder.labelText.setSelected(currentMode != null && currentMode.value == item.getDisplayMode().value);
        holder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onModeClick(item));
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {
        final TextView labelText;
        final View checkView;

        ModeViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.text_mode);
            checkView = itemView.findViewById(R.id.image_mode_check);
        }
    }
}
