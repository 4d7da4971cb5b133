/*
 * Draws one grid tile for a package. bind records the Pkg and listener and sets the name, status
 * line and icon; the click handlers later report that recorded Pkg to PkgAdapter.PkgItemListener.
 * A tap plays a short click animation before onPkgClick, a long press on the tile or its info text
 * calls onPkgLongClick, and the retry area calls onPkgRetry. updateStatus turns the status code
 * into the info text, the retry area and the not-installed badge.
 */
package com.belbevio.muse.desktop.ui.ott.appstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.R;

public class PkgViewHolder extends RecyclerView.ViewHolder {
    private final ImageView avatarView;
    private final ImageView notInstalledView;
    private final TextView nameView;
    private final TextView infoView;
    private final ConstraintLayout retryLayout;
    private final Drawable defaultIcon;
    private final RequestManager imageLoader;

    private final Context context;
    /**
     * Set on each bind because holders are reused for different positions; clicks report whichever
     * Pkg was bound last.
     */
    private Pkg pkg;
    private PkgAdapter.PkgItemListener listener;

    private PkgViewHolder(Context context, View itemView, RequestManager imageLoader, Drawable defaultIcon, PkgAdapter.PkgItemListener listener) {
        super(itemView);

        this.context = context;
        this.imageLoader = imageLoader;
        this.defaultIcon = defaultIcon;
        this.listener = listener;

        avatarView = itemView.findViewById(R.id.image_avatar);
        notInstalledView = itemView.findViewById(R.id.image_not_install);
        nameView = itemView.findViewById(R.id.text_name);
        infoView = itemView.findViewById(R.id.text_info);
        retryLayout = itemView.findViewById(R.id.layout_retry);

        itemView.setOnClickListener(this::onItemClick);
        itemView.setOnLongClickListener(this::onItemLongClick);
        // Giving the info text its own listener makes it clickable, so a tap on it reaches this
        // empty handler instead of the tile's click.
        infoView.setOnClickListener(PkgViewHolder::onInfoClick);
        infoView.setOnLongClickListener(this::onInfoLongClick);
        retryLayout.setOnClickListener(this::onRetryClick);
    }

    public static PkgViewHolder create(Context context, ViewGroup parent, int layout, RequestManager imageLoader, Drawable defaultIcon, PkgAdapter.PkgItemListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new PkgViewHolder(context, itemView, imageLoader, defaultIcon, listener);
    }

    private static void onInfoClick(View v) {

    }

    private void onItemClick(View v) {
        // onPkgClick fires only when the 150 ms click animation ends, and it reads pkg at that
        // moment.
        ViewClickUtils.animateClick(v, 150L, new ViewClickUtils.ClickAnimListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if (listener != null) {
                    listener.onPkgClick(pkg);
                }
            }
        });
    }

    private boolean onItemLongClick(View v) {
        if (listener != null) {
            listener.onPkgLongClick(pkg);
        }
        // Returning true consumes the long press, so Android does not also deliver a click.
        return true;
    }

    private boolean onInfoLongClick(View view) {
        if (listener != null) {
            listener.onPkgLongClick(pkg);
        }
        return true;
    }

    private void onRetryClick(View v) {
        if (listener != null) {
            listener.onPkgRetry(pkg);
        }
    }

    public void bind(Pkg pkg, PkgAdapter.PkgItemListener listener) {
        this.pkg = pkg;
        this.listener = listener;

        // A null entry hides the tile instead of leaving data from a previous bind on screen.
        if (pkg != null) {
            itemView.setVisibility(View.VISIBLE);
            nameView.setText(pkg.getName());

            updateStatus(pkg);
            // With appCenter on, the icon comes from the app installed on the device. Otherwise
            // the Pkg icon is loaded from its URL, with defaultIcon shown until it arrives.
            if (AppConfig.config.ui.appCenter) {
                avatarView.setImageDrawable(SystemCommands.getAppIcon(context, pkg.getPkg()));
            } else {
                imageLoader.load(toFullUrl(pkg.getIcon()))
                        .placeholder(defaultIcon)
                        .into(avatarView);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void updateStatus(Pkg pkg) {
        // The codes match downloadListener in AppStoreFragment: 1 waiting, 2 downloading, 3
        // installing, 5 failed. Any other code, such as 0 or 4, hides both the info text and the
        // retry area.
        switch (pkg.getStatus()) {
            case 1: { // waiting
                retryLayout.setVisibility(View.GONE);

                String info = StringUtils.getString(context, R.string.appstore_install_waiting);
                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
                break;
            }

            case 2: { // downloading
                retryLayout.setVisibility(View.GONE);

                String info = pkg.needUpgrade()
                        ? StringUtils.getString(context, R.string.appstore_install_upgrading)
                        : StringUtils.getString(context, R.string.appstore_install_downloading);
                // Progress goes on a second line. For example, progress 42 gives the downloading
                // or upgrading label, a line break, then 42%.
                info = info + "\n" + pkg.getProgress() + "%";
                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
                break;
            }

            case 3: { // installing
                retryLayout.setVisibility(View.GONE);

                String info = StringUtils.getString(context, R.string.appstore_installing);
                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
                break;
            }

            case 5: { // failed
                infoView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                break;
            }

            default: {
                retryLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
            }
        }

        // The badge follows isInstalled alone, whatever the status code.
        if (pkg.isInstalled()) {
            notInstalledView.setVisibility(View.GONE);
        } else {
            notInstalledView.setVisibility(View.VISIBLE);
        }
    }

    private String toFullUrl(String logo) {
        // Paths that do not start with http (a test that also passes https) get
        // CommonConfig.resourceBaseUrl prepended, so icons/a.png becomes the base URL followed by
        // icons/a.png. Full URLs pass through unchanged.
        if (!logo.startsWith("http")) {
            return CommonConfig.resourceBaseUrl + logo;
        } else {
            return logo;
        }
    }
}
