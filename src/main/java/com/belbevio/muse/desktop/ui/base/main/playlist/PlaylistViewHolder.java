/*
 * Holds one playlist row. It finds the cover and name views, binds a Playlist into them and
 * forwards clicks to the listener given at bind time. Focus changes zoom the row and swap the
 * cover border. The adapter calls recycle for rows past its preload window to drop the Glide
 * request and the drawable.
 */
package com.belbevio.muse.desktop.ui.base.main.playlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    private Playlist playlist;
    private PlaylistAdapter.PlaylistClickListener clickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView avatarView;
    private TextView nameView;

    public static PlaylistViewHolder create(ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new PlaylistViewHolder(view);
    }

    private PlaylistViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.image_playlist_avatar);
        nameView = itemView.findViewById(R.id.text_playlist_name);

        avatarView.setVisibility(View.VISIBLE);
        // Focus and click handling are wired once per inflated row; bind only swaps the playlist
        // and listener they act on.
        itemView.setOnFocusChangeListener(this::onFocusChanged);
        setupClick(itemView);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.zoomIn(view);
            // The border swaps only when the cover already has a background, from the layout or an
            // earlier swap; with none, focus changes only the zoom.
            if (avatarView.getBackground() != null) {
                avatarView.setBackgroundResource(R.drawable.ott_bg_select_border_selected);
            }
        } else {
            ViewClickUtils.zoomOut(view);
            if (avatarView.getBackground() != null) {
                avatarView.setBackgroundResource(R.drawable.ott_bg_transparent);
            }
        }
    }

    /**
     * Called by the adapter on each bind, with the item at that position, which may be null.
     */
    public void bind(Playlist playlist, PlaylistAdapter.PlaylistClickListener clickListener) {
        this.playlist = playlist;
        this.clickListener = clickListener;

        // A null item, such as an unloaded PagedList placeholder, hides the row and leaves the old
        // cover and name in place.
        if (this.playlist == null) {
            if (itemView.getVisibility() == View.VISIBLE) {
                itemView.setVisibility(View.GONE);
            }
            return;
        }

        if (itemView.getVisibility() == View.GONE) {
            itemView.setVisibility(View.VISIBLE);
        }
        nameView.setText(this.playlist.getName());

        if (!TextUtils.isEmpty(playlist.getImageUrl())) {
            // A URL starting with a slash is taken as a local path and set directly, bypassing
            // Glide; other URLs load through Glide with a placeholder and with the default cover
            // on error.
            if (playlist.getImageUrl().startsWith("/")) {
                avatarView.setImageURI(Uri.parse(this.playlist.getImageUrl()));
            } else {
                // load image
                imageLoader.getRequestManager().load(playlist.getImageUrl())
                        .centerCrop().dontAnimate().error(imageLoader.getDefaultPlaylistCover())
                        .placeholder(imageLoader.getPlaylistCoverPlaceholder())
                        .into(avatarView);
            }
        } else {
            // With no URL the default cover is shown and no request starts.
            avatarView.setImageDrawable(imageLoader.getDefaultPlaylistCover());
        }
        // A reused row may still be zoomed from earlier focus, so its scale is reset to 1 on bind.
        if (itemView.getScaleX() != 1.0f) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);

        }
    }

    public void recycle() {
        // Clearing cancels any pending load into this view, so a late result cannot land on a
        // reused row.
        imageLoader.getRequestManager().clear(avatarView);
        avatarView.setImageDrawable(null);
    }

    private void setupClick(View view) {
        ViewClickUtils.setOnClick(view, this::notifyClick);
    }

    private void notifyClick() {
        // The listener gets the playlist from the last bind, which is null if that item was null.
        if (clickListener != null) {
            clickListener.onClick(playlist);
        }
    }
}
