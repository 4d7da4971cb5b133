/*
 * Binds a list of skin packages to rows showing avatar, name and a status button, and forwards
 * avatar taps as preview requests and status taps as change requests. setPackages replaces the
 * whole list with a JSON copy, and markSelected then updates that copy in place. Rows read the
 * user-selected flag to choose the "current" or "change now" look, and the status click is ignored
 * for the row already in use. The list may be null after setPackages(null), because Gson turns the
 * string "null" back into null; getItemCount and markSelected both allow for that.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.skin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkinPackageAdapter extends RecyclerView.Adapter<SkinPackageAdapter.SkinViewHolder> {
    private List<SkinPackage> packages;
    private Gson gson;
    private ImageLoader imageLoader;
    private SkinActionListener listener;

    public interface SkinActionListener{
        void onSkinChangeRequested(final SkinPackage skinPackage);
        void onSkinPreviewRequested(final SkinPackage skinPackage);
    }

    public SkinPackageAdapter(){
        packages = new ArrayList<>();
        gson = new Gson();
        imageLoader = ImageLoader.getInstance();
    }

    public void setPackages(final List<SkinPackage> packages){
        // Deep copy through JSON so later changes don't touch the caller's list
        String jsonString = gson.toJson(packages);
        Type type = new TypeToken<List<SkinPackage>>(){}.getType();
        this.packages = gson.fromJson(jsonString, type);
        notifyDataSetChanged();
    }

    /**
     * Matches by id, so the passed skin need not be the same object as the list entry; its id must
     * not be null, since equals is called on it. For example, with ids A, B, C and skin B, only B
     * ends up selected, and it takes the skin's paths, md5 and two tradition flags, while A and C
     * are cleared.
     */
    public void markSelected(final SkinPackage skin){
        if(skin != null && packages != null){
            for(int i=0; i<packages.size(); i++){
                SkinPackage tmp = packages.get(i);
                if(skin.getId().equals(tmp.getId())){
                    tmp.setUserSelected(true);
                    tmp.setDirPath(skin.getDirPath());
                    tmp.setSkinPath(skin.getSkinPath());
                    tmp.setMd5(skin.getMd5());
                    tmp.isTradition = skin.isTradition;
                    tmp.isTabsTradition = skin.isTabsTradition;
                } else {
                    tmp.setUserSelected(false);
                }
                // Writes back the same object it read, so the list holds the same entries as
                // before.
                packages.set(i, tmp);
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(SkinActionListener listener){
        this.listener = listener;
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkinViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.skin_package_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, int adapterPosition) {
        int position = adapterPosition;
        // The holder keeps the bound package so its click handlers act on the row's current item
        // after recycling.
        holder.skinPackage = packages.get(position);
        holder.nameView.setText(holder.skinPackage.getName());
        holder.nameView.refreshGradient();
        holder.tipView.refreshGradient();
        imageLoader.request()
                .load(holder.skinPackage.getAvatarUrl())
                .into(holder.avatarView);

        // Selected and unselected rows set text, background and color type each time, so a
        // recycled view never keeps the previous row's look.
        if(holder.skinPackage.isUserSelected()){
            holder.statusView.setText(R.string.skin_current_using);
            holder.statusView.setBackgroundResource(R.drawable.bg_button_using);
            holder.statusView.setSkinColorType("color1");
        } else {
            holder.statusView.setText(R.string.skin_change_now);
            holder.statusView.setBackgroundResource(R.drawable.ott_bg_back_button);
            holder.statusView.setSkinColorType("color3");
        }
    }

    /**
     * Returns zero when setPackages was given null.
     */
    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    class SkinViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatarView;
        private MuseTextView nameView;
        private MuseTextView tipView;
        private MuseTextView statusView;

        private SkinPackage skinPackage;

        SkinViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.image_avatar);
            nameView = itemView.findViewById(R.id.text_name);
            tipView = itemView.findViewById(R.id.text_tip);
            statusView = itemView.findViewById(R.id.text_status);
            ViewClickUtils.setClickListener(avatarView, this::onAvatarClick);
            ViewClickUtils.setClickListener(statusView, this::onStatusClick);
        }

        private void onAvatarClick(){
            if(listener != null){
                listener.onSkinPreviewRequested(skinPackage);
            }
        }

        private void onStatusClick(){
            // A change request is sent only for a package that is not already selected; the avatar
            // preview has no such check.
            if(listener != null && !skinPackage.isUserSelected()){
                listener.onSkinChangeRequested(skinPackage);
            }
        }
    }
}
