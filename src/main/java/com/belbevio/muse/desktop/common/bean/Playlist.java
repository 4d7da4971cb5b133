/*
 * A CatalogItem with nothing of its own, rebuilt from a Parcel through CREATOR.
 */
package com.belbevio.muse.desktop.common.bean;

import android.os.Parcel;

/**
 * A playlist: image is its cover.
 */
public class Playlist extends CatalogItem {
    public Playlist() {
    }

    protected Playlist(Parcel in) {
        super(in);
    }

    /**
     * Android looks up CREATOR by this exact name when it unparcels a Playlist.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
