package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;

/**
 * A node of the settings tree: a page with the entries under it, or an entry (no children).
 * The routers read the node's page as {@code page}, the settings screens as {@code key}; both
 * name the same value. Nodes travel in fragment arguments, hence Parcelable.
 */
public class SettingsItem implements Parcelable {

    public final SettingsPage key;
    public final SettingsPage page;
    public final SettingsItem[] children;

    public SettingsItem(SettingsPage key, SettingsItem... children) {
        this.key = key;
        this.page = key;
        this.children = children == null ? new SettingsItem[0] : children;
    }

    protected SettingsItem(Parcel in) {
        this((SettingsPage) in.readSerializable(), in.createTypedArray(CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(key);
        dest.writeTypedArray(children, flags);
    }

    /** Whether the box's config leaves this entry out (see SettingsPage.isOffered). */
    public boolean isHidden() {
        return !key.isOffered();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettingsItem> CREATOR = new Creator<SettingsItem>() {
        @Override
        public SettingsItem createFromParcel(Parcel in) {
            return new SettingsItem(in);
        }

        @Override
        public SettingsItem[] newArray(int size) {
            return new SettingsItem[size];
        }
    };
}
