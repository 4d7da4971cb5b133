/*
 * Holds one singer row. It finds the avatar and name views, binds a Singer into them and forwards
 * clicks to the listener from bind. On TV, OTT and tradition layouts the avatar also takes clicks
 * and zooms on focus. The adapter calls recycle for rows past its preload window, which cancels
 * the avatar load and drops its drawable.
 */
package com.belbevio.muse.desktop.ui.base.main.singerlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

public class SingerViewHolder extends RecyclerView.ViewHolder {

    private Singer singer;
    private SingerAdapter.SingerClickListener clickListener;
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    private final ImageView avatarView;
    private final TextView nameView;

    public static SingerViewHolder create(ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new SingerViewHolder(view);
    }

    private SingerViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.singer_image_singer_avatar);
        nameView = itemView.findViewById(R.id.singer_text_singer_name);

        avatarView.setVisibility(View.VISIBLE);
        // The whole row always takes clicks; the layout check below adds the avatar as a second
        // click and focus target.
        setupClick(itemView);

        if (AppConfig.isTvLayout() || AppConfig.isOttLayout() || AppConfig.isTraditionLayout()) {
            setupClick(avatarView);
            // The focus zoom is on the avatar, not the row, so only the avatar scales, while bind
            // resets only the row's scale.
            avatarView.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
        }
    }


    private static void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.zoomIn(view);
        } else {
            ViewClickUtils.zoomOut(view);
        }
    }


    public void bind(Singer singer, SingerAdapter.SingerClickListener clickListener) {
        this.singer = singer;
        this.clickListener = clickListener;

        // A null item, such as an unloaded PagedList placeholder, hides the row and skips the
        // rest; the previous name and avatar remain.
        if (this.singer == null) {
            if (itemView.getVisibility() == View.VISIBLE) {
                itemView.setVisibility(View.GONE);
            }
            return;
        }

        if (itemView.getVisibility() == View.GONE) {
            itemView.setVisibility(View.VISIBLE);
        }

        nameView.setText(this.singer.getName());

        if (!TextUtils.isEmpty(singer.getImageUrl())) {
            // A leading slash marks a local path, set straight on the view. Other URLs load
            // through Glide with a per-singer placeholder, which Glide also shows on failure
            // because no error drawable is set.
            if (singer.getImageUrl().startsWith("/")) {
                avatarView.setImageURI(Uri.parse(this.singer.getImageUrl()));
            } else {
                // load image
                imageLoader.getRequestManager().load(singer.getImageUrl())
                        .centerCrop().dontAnimate()
                        .placeholder(imageLoader.getSingerPlaceholder(singer))
                        .into(avatarView);
            }
        } else {
            // With no URL the per-singer placeholder is shown directly and no request starts.
            avatarView.setImageDrawable(imageLoader.getSingerPlaceholder(singer));
        }
        // Resets any zoom left from earlier focus on a reused row.
        if (itemView.getScaleX() != 1.0f) {
            itemView.setScaleX(1.0f);
            itemView.setScaleY(1.0f);
        }
    }

    public void recycle() {
        // Cancels any pending Glide load into the avatar before the drawable is dropped, so a late
        // result does not land on the reused row.
        imageLoader.getRequestManager().clear(avatarView);
        avatarView.setImageDrawable(null);
    }

    private void setupClick(View view) {
        ViewClickUtils.setOnClick(view, this::notifyClick);
    }

    private void notifyClick() {
        // Both checks matter: clicks on a row last bound to null do nothing.
        if (clickListener != null && singer != null) {
            clickListener.onClick(singer);
        }
    }
}
