/*
 * A CatalogItem with no fields of its own, rebuilt from a Parcel through CREATOR.
 */
package com.belbevio.muse.desktop.common.bean;

import android.os.Parcel;

/**
 * A singer: image is the singer's picture.
 */
public class Singer extends CatalogItem {
    public Singer() {
    }

    /**
     * All reading from the Parcel is done by CatalogItem.
     */
    protected Singer(Parcel in) {
        super(in);
    }

    /**
     * Android looks up CREATOR by this exact name to unparcel Singer objects.
     */
    public static final Creator<Singer> CREATOR = new Creator<Singer>() {
        @Override
        public Singer createFromParcel(Parcel in) {
            return new Singer(in);
        }

        @Override
        public Singer[] newArray(int size) {
            return new Singer[size];
        }
    };
}
