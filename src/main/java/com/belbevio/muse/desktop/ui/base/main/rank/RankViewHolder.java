/*
 * Holds one rank row that shows only a cover image. It binds a Playlist into the row and forwards
 * clicks, with the bound item, to the listener from bind. Focus zoom is wired only on the OTT
 * layout; other layouts handle clicks only.
 */
package com.belbevio.muse.desktop.ui.base.main.rank;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

public class RankViewHolder extends RecyclerView.ViewHolder {

    private Playlist playlist;
    private RankAdapter.RankClickListener clickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView avatarView;

    public static RankViewHolder create(ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new RankViewHolder(view, layoutRes);
    }

    private RankViewHolder(View itemView, int layoutRes) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.image_rank_avatar);
        avatarView.setVisibility(View.VISIBLE);

        // The focus listener is attached only when AppConfig reports the OTT layout, so other
        // layouts never zoom on focus.
        if (AppConfig.isOttLayout()) {
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onFocusChanged(view, hasFocus);
            });
        }


        setupClick(itemView);
    }

    private static void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.zoomIn(view);
        } else {
            ViewClickUtils.zoomOut(view);
        }
    }

    public void bind(Playlist playlist, RankAdapter.RankClickListener clickListener) {
        this.playlist = playlist;
        this.clickListener = clickListener;
        if (playlist != null) {
            // Visibility and scale are set on every bind, undoing a GONE left by a null item or a
            // leftover focus zoom on a reused row.
            itemView.setVisibility(View.VISIBLE);
            // Only a non-empty URL starting with a slash is set as a local path. Every other
            // value, including a null or empty URL, goes to Glide, where the rank placeholder and
            // the default rank cover handle the loading and error states.
            if (!TextUtils.isEmpty(playlist.getImageUrl()) && playlist.getImageUrl().startsWith("/")) {
                avatarView.setImageURI(Uri.parse(playlist.getImageUrl()));
            } else {
                // load image
                imageLoader.getRequestManager().load(playlist.getImageUrl())
                        .centerCrop().dontAnimate().placeholder(imageLoader.getRankCoverPlaceholder())
                        .error(imageLoader.getDefaultRankCover())
                        .into(avatarView);
            }
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        } else {
            // A null item hides the row; its old cover stays in the view.
            itemView.setVisibility(View.GONE);
        }

    }

    private void setupClick(View view) {
        // Clicks are always wired to itemView, whatever view is passed in.
        ViewClickUtils.setOnClick(itemView, this::notifyClick);
    }

    private void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(playlist);
        }
    }
}
