/*
 * Holds the Pkg list behind the app grid, creating a PkgViewHolder per tile and binding each
 * position to its Pkg and the shared PkgItemListener. Entries are matched by getPkg(), so
 * updateItem and removeItem can swap or drop a tile given any Pkg with the same package name.
 */
package com.belbevio.muse.desktop.ui.ott.appstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PkgAdapter extends RecyclerView.Adapter {
    private Context context;
    private RequestManager imageLoader;
    private PkgItemListener listener;
    /**
     * Replaced wholesale by setItems, which stores the caller's list object itself.
     */
    private List<Pkg> items = new ArrayList<>();
    private Drawable defaultIcon;

    public PkgAdapter(Context context, RequestManager imageLoader, PkgItemListener listener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;

        // Loaded once here and shared by every holder as the icon placeholder.
        defaultIcon = SkinCompatResources.getDrawable(context, R.drawable.ic_default_appstore_logo);
    }

    public void setItems(List<Pkg> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Null or empty packages are ignored. Otherwise the first entry with the same package name is
     * replaced by the given object and only that position is redrawn; if nothing matches, the list
     * is unchanged.
     */
    public void updateItem(Pkg pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return;
        }

        int i = 0;
        for (Pkg lItem : items) {
            if (lItem.getPkg().equals(pkg.getPkg())) {
                items.set(i, pkg);
                notifyItemChanged(i);
                break;
            }
            i++;
        }
    }

    public void removeItem(Pkg pkg) {
        // Removes only the first match; notifyItemRemoved lets the grid shift later tiles back by
        // one position.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPkg().equals(pkg.getPkg())) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public PkgViewHolder createHolder(ViewGroup parent, int viewType) {
        return PkgViewHolder.create(context, parent, R.layout.appstore_list_item_view, imageLoader, defaultIcon, listener);
    }

    public void bindHolder(PkgViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PkgViewHolder) holder, position);
    }

    public interface PkgItemListener {
        void onPkgClick(Pkg pkg);

        void onPkgLongClick(Pkg pkg);

        void onPkgRetry(Pkg pkg);
    }
}
