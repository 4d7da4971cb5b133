package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the tag groups of one kind, by group name and type.
 */
public class TagGroupRequest {
    public String name;
    public int type;

    public TagGroupRequest(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
