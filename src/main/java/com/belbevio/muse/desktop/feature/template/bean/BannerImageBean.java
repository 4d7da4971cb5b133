package com.belbevio.muse.desktop.feature.template.bean;

import com.belbevio.muse.desktop.feature.template.ModuleAction;

/**
 * One slide of a banner module: its picture and what pressing it does.
 */
public class BannerImageBean {
    private int image;
    private ModuleAction action;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public ModuleAction getAction() {
        return action;
    }

    public void setAction(ModuleAction action) {
        this.action = action;
    }
}
