/*
 * Carries one banner slide across Android parcels. The no-argument constructor and the two setters
 * fill it, writeToParcel flattens it, and CREATOR rebuilds it through the protected Parcel
 * constructor; HomeModuleBean uses that CREATOR when it reads its banner list back.
 */
package com.belbevio.muse.desktop.feature.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbevio.muse.desktop.feature.template.ModuleAction;

/**
 * One slide of a banner module: its picture and what pressing it does.
 */
public class BannerImageBean implements Parcelable {
    private int image;
    private ModuleAction action;

    public BannerImageBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, the int first and then the
     * Parcelable. Changing either side alone shifts every later value read from the parcel.
     */
    protected BannerImageBean(Parcel in) {
        image = in.readInt();
        action = in.readParcelable(ModuleAction.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image);
        dest.writeParcelable(action, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BannerImageBean> CREATOR = new Creator<BannerImageBean>() {
        @Override
        public BannerImageBean createFromParcel(Parcel in) {
            return new BannerImageBean(in);
        }

        @Override
        public BannerImageBean[] newArray(int size) {
            return new BannerImageBean[size];
        }
    };

    public int getImageRes() {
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
