package com.player.sc.mulitwindow;

import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.mulitwindow.widget.SlaveGlSurfaceView;

import java.util.ArrayList;
import java.util.List;

/** One video in several windows: the master GL view the player decodes into, and its further windows. */
public class MulitDisplay {
    private final MasterGlSurfaceView masterDisplay;
    private final List<SlaveGlSurfaceView> slaveDisplays = new ArrayList<>();

    public MulitDisplay(MasterGlSurfaceView masterDisplay) {
        this.masterDisplay = masterDisplay;
    }

    public MasterGlSurfaceView getMasterDisplay() {
        return masterDisplay;
    }

    public void addSlaveSurfaceView(SlaveGlSurfaceView view) {
        if (!slaveDisplays.contains(view)) {
            slaveDisplays.add(view);
        }
    }

    public void removeAllSlaveSurfaceView() {
        slaveDisplays.clear();
    }
}
