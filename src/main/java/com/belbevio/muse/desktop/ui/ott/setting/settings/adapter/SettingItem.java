package com.belbevio.muse.desktop.ui.ott.setting.settings.adapter;

import android.view.View;
import android.widget.CompoundButton;

/**
 * One row of a settings page: an icon, a title, an optional description and value, and either an
 * action button (clicks go to onClick) or a switch (changes go to onCheckedChange). Resource ids
 * of 0 mean "none". The page hides a row with setVisible(false); the adapter then leaves it out.
 */
public class SettingItem {

    private int iconRes;
    private int titleRes;
    private int buttonRes;
    private int descRes;
    private String description;
    private String value;
    private boolean bold;
    private int size;
    private boolean hideArrow;
    private boolean enabled = true;
    private boolean switchable;
    private boolean checked;
    private boolean highlight;
    private boolean visible = true;
    private View.OnClickListener onClick;
    private CompoundButton.OnCheckedChangeListener onCheckedChange;

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getButtonRes() {
        return buttonRes;
    }

    public int getDescRes() {
        return descRes;
    }

    /** The description text; when set it is shown instead of the description resource. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isBold() {
        return bold;
    }

    /** The value's text size in sp; 0 keeps the layout's size. */
    public int getSize() {
        return size;
    }

    public boolean isHideArrow() {
        return hideArrow;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSwitchable() {
        return switchable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChange() {
        return onCheckedChange;
    }

    public static class Builder {
        private final SettingItem item = new SettingItem();

        public Builder icon(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public Builder title(int titleRes) {
            item.titleRes = titleRes;
            return this;
        }

        public Builder button(int buttonRes) {
            item.buttonRes = buttonRes;
            return this;
        }

        public Builder desc(int descRes) {
            item.descRes = descRes;
            return this;
        }

        public Builder value(String value) {
            item.value = value;
            return this;
        }

        public Builder bold(boolean bold) {
            item.bold = bold;
            return this;
        }

        public Builder size(int size) {
            item.size = size;
            return this;
        }

        public Builder hideArrow(boolean hideArrow) {
            item.hideArrow = hideArrow;
            return this;
        }

        public Builder enabled(boolean enabled) {
            item.enabled = enabled;
            return this;
        }

        public Builder switchable(boolean switchable) {
            item.switchable = switchable;
            return this;
        }

        public Builder checked(boolean checked) {
            item.checked = checked;
            return this;
        }

        /**
         * Whether the row starts shown. The rows built with false are the ones whose page shows
         * them later, once it knows they apply (rotation support, U-disk state, download list).
         */
        public Builder clickable(boolean clickable) {
            item.visible = clickable;
            return this;
        }

        public Builder highlight(boolean highlight) {
            item.highlight = highlight;
            return this;
        }

        public Builder onClick(View.OnClickListener onClick) {
            item.onClick = onClick;
            return this;
        }

        public Builder onCheckedChange(CompoundButton.OnCheckedChangeListener onCheckedChange) {
            item.onCheckedChange = onCheckedChange;
            return this;
        }

        public SettingItem build() {
            return item;
        }
    }
}
