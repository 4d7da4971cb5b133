package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * The audio effector the box reported last: the channel it is attached on and its model.
 */
public class Effector {
    private String channel = "";
    private String model = "";

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(channel) && TextUtils.isEmpty(model);
    }
}
