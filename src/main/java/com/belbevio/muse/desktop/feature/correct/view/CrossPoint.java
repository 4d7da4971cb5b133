package com.belbevio.muse.desktop.feature.correct.view;

import android.graphics.Point;

/** The cross that TouchCorrectView draws: where the user is to touch, and in which colour. */
public class CrossPoint {
    private final Point point;
    private final int color;

    public CrossPoint(Point point, int color) {
        this.point = point;
        this.color = color;
    }

    public Point getPoint() {
        return point;
    }

    public int getColor() {
        return color;
    }
}
