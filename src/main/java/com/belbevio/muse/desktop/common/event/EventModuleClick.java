package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.feature.template.ModuleAction;

/**
 * A home module was pressed: the action it opens, and whether it was a banner slide (reported
 * with the click).
 */
public class EventModuleClick {
    private final ModuleAction moduleAction;
    private final boolean banner;

    public EventModuleClick(ModuleAction moduleAction, boolean banner) {
        this.moduleAction = moduleAction;
        this.banner = banner;
    }

    public ModuleAction getModuleAction() {
        return moduleAction;
    }

    public boolean isBanner() {
        return banner;
    }
}
