/*
 * An icon button that shows network state, with skinning left to SkinCompatConstraintLayout. The
 * connected and disconnected icons come from attributes or the two setters, while ethernet has
 * fixed icons of its own. A connection sets the icon for its type and records whether it was
 * ethernet. A disconnection then shows the ethernet-disconnected icon or the attribute's invalid
 * icon, depending on that record.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.R;

import skin.support.constraint.SkinCompatConstraintLayout;

public class OttNetworkStatusButton extends SkinCompatConstraintLayout {
    private ImageView statusIcon;
    private int normalIconResId;
    /**
     * The setters change these ids only for later updates; the icon already shown stays.
     */
    private int invalidIconResId;

    /**
     * Kind of the last connection, read by refreshIcon. It starts false, so a disconnection before
     * any connection shows the invalid icon.
     */
    private boolean ethernetConnected = false;

    public OttNetworkStatusButton(Context context) {
        this(context, null);
    }

    public OttNetworkStatusButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttNetworkStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ott_network_status_button, this, true);
        statusIcon = findViewById(R.id.image_status);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.OttNetworkStatusButton);
        if (ta != null) {
            // Index 1 is the connected icon and index 0 the disconnected icon. Both default to 0.
            normalIconResId = ta.getResourceId(1, 0);
            invalidIconResId = ta.getResourceId(0, 0);
            ta.recycle();
        }
    }

    public void setNormalIconResId(int resId) {
        normalIconResId = resId;
    }

    public void setInvalidIconResId(int resId) {
        invalidIconResId = resId;
    }

    public void updateStatus(boolean connected, boolean isWired) {
        if (connected) {
            // Example: updateStatus(true, true) shows the ethernet icon; a later
            // updateStatus(false, true) shows the ethernet-disconnected icon, because isWired is
            // ignored when the network is not connected.
            setNetworkType(isWired ? NetworkType.NETWORK_ETHERNET : NetworkType.NETWORK_WIFI);
        } else {
            refreshIcon();
        }
    }

    public void setNetworkType(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_ETHERNET) {
            statusIcon.setImageResource(R.drawable.ott_ic_ethernet_setting);
            ethernetConnected = true;
        } else {
            // Every type other than ethernet, including wifi, gets the same connected icon.
            statusIcon.setImageResource(normalIconResId);
            ethernetConnected = false;
        }
    }

    /** The network came up: the icon of its type. */
    public void setConnected(NetworkType networkType) {
        setNetworkType(networkType);
    }

    /** The network went down: the disconnected icon of the last connection's kind. */
    public void setDisconnected() {
        refreshIcon();
    }

    public void refreshIcon() {
        if (ethernetConnected) {
            statusIcon.setImageResource(R.drawable.ott_ic_ethernet_disconnect);
        } else {
            statusIcon.setImageResource(invalidIconResId);
        }
    }
}
