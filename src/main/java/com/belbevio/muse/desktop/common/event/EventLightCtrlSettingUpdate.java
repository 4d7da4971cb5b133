package com.belbevio.muse.desktop.common.event;

/** The room's light type was set: how many light scenes it has (0: no light control). */
public class EventLightCtrlSettingUpdate {
    private final int lightCtrlCount;

    public EventLightCtrlSettingUpdate(int lightCtrlCount) {
        this.lightCtrlCount = lightCtrlCount;
    }

    public int getLightCtrlCount() {
        return lightCtrlCount;
    }
}
