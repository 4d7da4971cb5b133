package com.belbevio.muse.desktop.common.event;

/**
 * The control bar asks for the volume panel; fullMode asks for every row (music, mic, tone and
 * effect) rather than the music volume alone, as OttMainView.showVolume takes it.
 */
public class EventShowVolumeChange {
    private final boolean fullMode;

    public EventShowVolumeChange(boolean fullMode) {
        this.fullMode = fullMode;
    }

    public boolean isFullMode() {
        return fullMode;
    }
}
