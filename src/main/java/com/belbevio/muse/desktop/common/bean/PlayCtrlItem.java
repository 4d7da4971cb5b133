package com.belbevio.muse.desktop.common.bean;

import java.util.List;

/**
 * One light or sound mode of a PlayCtrl: its id, the name shown on its button and the song tags
 * it is chosen for.
 */
public class PlayCtrlItem {
    private String id;
    private String name;
    private List<String> tags;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }
}
