package com.belbevio.muse.desktop.common.bean;

/**
 * A playlist advertised at the top of the song lists: its id and name, which the list shows as
 * one row (PlaylistAdvertMedia) that opens the playlist.
 */
public class PlaylistAdvert {
    private String id;
    private String name;
    private String image;

    public PlaylistAdvert() {
    }

    public PlaylistAdvert(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
