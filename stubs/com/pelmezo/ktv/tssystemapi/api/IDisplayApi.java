/*
 * Stands in for the Thunder box system API's IDisplayApi (com.pelmezo.ktv.tssystemapi.api): one of
 * the box's displays (the main one or the TV output).
 */
package com.pelmezo.ktv.tssystemapi.api;

import com.pelmezo.ktv.tssystemapi.disp.DisplayBounds;
import com.pelmezo.ktv.tssystemapi.disp.DisplayMode;
import com.pelmezo.ktv.tssystemapi.disp.DisplayRotation;

public interface IDisplayApi {
    /** 0 when the rotation was applied. */
    int setDisplayRotation(DisplayRotation rotation);

    DisplayRotation getDisplayRotation();

    void setDisplayBounds(DisplayBounds bounds);

    DisplayBounds getDisplayBounds();

    void setDisplayMode(DisplayMode mode);

    DisplayMode getDisplayMode();
}
