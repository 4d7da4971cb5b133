package com.belbevio.muse.desktop.common.bean;

/**
 * One home banner in the banner settings: its link, the label shown for it, and whether the box
 * shows it.
 */
public class BannerItem {
    private final String href;
    private final String label;
    private boolean selected;

    public BannerItem(String href, String label, boolean selected) {
        this.href = href;
        this.label = label;
        this.selected = selected;
    }

    public String getHref() {
        return href;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
