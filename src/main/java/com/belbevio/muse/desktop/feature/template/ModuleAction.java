package com.belbevio.muse.desktop.feature.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbevio.muse.desktop.feature.template.model.TemplateItem;

/**
 * What pressing a home module does: open the page type, with an optional value (such as a
 * playlist id) and extra; image is the banner picture that was pressed, when there is one.
 */
public class ModuleAction implements Parcelable {
    private TemplateItem type = TemplateItem.NOOP;
    private String value;
    private String extra;
    private String image;
    private String title;

    public ModuleAction() {
    }

    protected ModuleAction(Parcel in) {
        type = TemplateItem.values()[in.readInt()];
        value = in.readString();
        extra = in.readString();
        image = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(value);
        dest.writeString(extra);
        dest.writeString(image);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleAction> CREATOR = new Creator<ModuleAction>() {
        @Override
        public ModuleAction createFromParcel(Parcel in) {
            return new ModuleAction(in);
        }

        @Override
        public ModuleAction[] newArray(int size) {
            return new ModuleAction[size];
        }
    };

    public TemplateItem getType() {
        return type;
    }

    public void setType(TemplateItem type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The value names what the page opens (a singer's or a playlist's id). */
    public String getId() {
        return value;
    }

    /** The title the opened page shows; null leaves the page its own. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Param getParam() {
        return new Param();
    }

    /** The action written back as the template's href: "type/value/extra". */
    public class Param {
        public String getHref() {
            StringBuilder href = new StringBuilder(type.getValue());
            if (value != null) {
                href.append('/').append(value);
                if (extra != null) {
                    href.append('/').append(extra);
                }
            }
            return href.toString();
        }
    }
}
