package com.belbevio.muse.desktop.ui.ott.license;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.bean.RechargeOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge options of the recharge dialog, one row each. A row that is clicked or focused is
 * passed on to the page's listener as the chosen option; the page keeps the selection, which the
 * rows read back to know which one to focus.
 */
public class RechargeOptionAdapter extends RecyclerView.Adapter<RechargeOptionViewHolder> {

    private final List<RechargeOption> options = new ArrayList<>();
    private final Listener listener;

    public RechargeOptionAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setOptions(List<RechargeOption> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RechargeOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RechargeOptionViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeOptionViewHolder holder, int position) {
        holder.bind(position, options.get(position), rowListener);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private final OnOptionListener rowListener = new OnOptionListener() {
        @Override
        public void onOptionSelected(RechargeOption option) {
            listener.onOptionClick(option);
        }

        @Override
        public RechargeOption getSelectedOption() {
            return listener.getSelectedOption();
        }
    };

    /** What the page hears from the list. */
    public interface Listener {
        void onOptionClick(RechargeOption option);

        RechargeOption getSelectedOption();
    }

    /** What a row tells the list. */
    public interface OnOptionListener {
        void onOptionSelected(RechargeOption option);

        RechargeOption getSelectedOption();
    }
}
