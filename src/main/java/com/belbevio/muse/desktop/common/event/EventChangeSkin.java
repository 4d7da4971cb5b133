package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.db.entity.SkinPackage;

/**
 * The skin was changed; screens reload their colours and pictures. skin is the new skin package,
 * or null when it is not known.
 */
public class EventChangeSkin {
    private final SkinPackage skin;

    public EventChangeSkin(SkinPackage skin) {
        this.skin = skin;
    }

    public SkinPackage getSkin() {
        return skin;
    }
}
