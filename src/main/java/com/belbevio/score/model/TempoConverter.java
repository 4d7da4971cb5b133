package com.belbevio.score.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts MIDI ticks to milliseconds. It starts with one tempo; a tempo change applies from the
 * last converted tick onward, so the times of earlier ticks stay as they were. The resolution
 * (ticks per quarter note) applies to the whole song.
 */
public class TempoConverter {
    private final List<Long> changeTicks = new ArrayList<>();
    private final List<Float> changeBpms = new ArrayList<>();
    private int resolution;
    private long lastTick;

    public TempoConverter(float bpm, int resolution) {
        this.resolution = resolution;
        changeTicks.add(0L);
        changeBpms.add(bpm);
    }

    public double ticksToMillis(long tick) {
        lastTick = tick;
        double millis = 0;
        for (int i = 0; i < changeTicks.size() && changeTicks.get(i) < tick; i++) {
            long end = i + 1 < changeTicks.size() ? Math.min(tick, changeTicks.get(i + 1)) : tick;
            millis += (end - changeTicks.get(i)) * 60000d / (changeBpms.get(i) * resolution);
        }
        return millis;
    }

    public void setBpm(float bpm) {
        // Changes after the last converted tick are replaced by this one.
        int i = changeTicks.size() - 1;
        while (i > 0 && changeTicks.get(i) >= lastTick) {
            changeTicks.remove(i);
            changeBpms.remove(i);
            i--;
        }
        if (changeTicks.get(i) == lastTick) {
            changeBpms.set(i, bpm);
        } else {
            changeTicks.add(lastTick);
            changeBpms.add(bpm);
        }
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
