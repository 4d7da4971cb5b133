package com.belbevio.muse.desktop.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the server's catalogue lists (a playlist, a singer): image is its picture's file
 * name on the server, imageUrl the resolved local path or URL it is shown from. Each kind keeps its
 * own CREATOR.
 */
public abstract class CatalogItem implements Parcelable {
    private String id;
    private String name;
    private String image;
    private String imageUrl;

    protected CatalogItem() {
    }

    protected CatalogItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
