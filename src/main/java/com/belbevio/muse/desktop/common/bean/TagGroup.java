/*
 * Holds a group's name and its song tags.
 */
package com.belbevio.muse.desktop.common.bean;

import java.util.ArrayList;
import java.util.List;


/**
 * A named group of song tags.
 */
public class TagGroup {
    private String name;
    private List<String> tags = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * Never returns null: a null tags field is replaced by an empty list, which is kept for later
     * calls.
     */
    public List<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }
}
