/*
 * Offers a fixed list of eight output display formats and reads or writes the active one through
 * the platform SettingsStore by its integer code.
 */
package com.belbevio.muse.desktop.feature.displaymode;

import com.platform.display.output.SettingsStore;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.DisplayModeItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DisplayModeRepository implements DisplayModeProvider {
    private List<DisplayModeItem> modes = new ArrayList<>();
    private SettingsStore settingsStore;

    @Inject
    public DisplayModeRepository() {
        settingsStore = new SettingsStore();
        // All items start unselected; the first argument of each DisplayMode is the code that
        // SettingsStore stores and the second is its label.
        modes.add(new DisplayModeItem(false,new DisplayMode(11,"PAL")));
        modes.add(new DisplayModeItem(false,new DisplayMode(14,"NTSC")));
        modes.add(new DisplayModeItem(false,new DisplayMode(10, "480P_60")));
        modes.add(new DisplayModeItem(false, new DisplayMode(9,"576P_50")));
        modes.add(new DisplayModeItem(false, new DisplayMode(7,"720P_60")));
        modes.add(new DisplayModeItem(false, new DisplayMode(5,"1080I_60")));
        modes.add(new DisplayModeItem(false, new DisplayMode(0,"1080P_60")));
        modes.add(new DisplayModeItem(false, new DisplayMode(65,"3840X2160")));
    }

    @Override
    public List<DisplayModeItem> getModes() {
        return modes;
    }

    @Override
    public DisplayMode getCurrentMode() {
        // A stored code that matches no listed item yields null, and a match returns a new
        // DisplayMode rather than the listed one.
        int value = settingsStore.getDisplayFormat();
        for (DisplayModeItem mode : modes) {
            if (mode.getDisplayMode().value == value) {
                return new DisplayMode(value, mode.getDisplayMode().label);
            }
        }
        return null;
    }

    @Override
    public void setCurrentMode(DisplayMode displayMode) {
        // The code is written without checking it against the list.
        settingsStore.setDisplayFormat(displayMode.value);
    }
}
