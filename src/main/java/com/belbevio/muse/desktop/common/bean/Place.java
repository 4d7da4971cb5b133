package com.belbevio.muse.desktop.common.bean;

/**
 * The shop (place) the box stands in, as the ordering server names it.
 */
public class Place {
    private String lt_name;

    public String getLtName() {
        return lt_name;
    }
}
