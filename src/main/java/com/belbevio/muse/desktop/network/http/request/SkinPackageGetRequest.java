package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for a skin package: the one with this id (an empty id asks for the skin the store set),
 * made for this screen size.
 */
public class SkinPackageGetRequest {
    public String id;
    public int width;
    public int height;

    public SkinPackageGetRequest() {
    }

    public SkinPackageGetRequest(String id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
